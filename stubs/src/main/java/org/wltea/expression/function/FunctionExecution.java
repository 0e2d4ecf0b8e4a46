/*
 * Stand-in for IK Expression's function table. The app ships no expression functions, so every
 * name is unknown: checking or running one is an IllegalExpressionException, as in the library.
 */
package org.wltea.expression.function;

import org.wltea.expression.IllegalExpressionException;
import org.wltea.expression.datameta.Constant;

public class FunctionExecution {

    public static Constant varify(String name, int position, Constant[] args) throws IllegalExpressionException {
        throw unknown(name, position);
    }

    public static Constant execute(String name, int position, Constant[] args) throws IllegalExpressionException {
        throw unknown(name, position);
    }

    private static IllegalExpressionException unknown(String name, int position) {
        return new IllegalExpressionException("函数\"" + name + "\"不存在，位置：" + position);
    }
}
