/* Stand-in for IK Expression: an operator checks its arguments (verify) and computes (execute). */
package org.wltea.expression;

import org.wltea.expression.datameta.Constant;

public interface Operator {
    /** Checks the argument types at the token's position and returns a constant of the result type. */
    Constant verify(int position, Constant[] args) throws IllegalExpressionException;

    Constant execute(Constant[] args) throws IllegalExpressionException;
}
