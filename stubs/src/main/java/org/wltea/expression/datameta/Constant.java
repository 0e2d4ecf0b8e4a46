/* Stand-in for IK Expression: a constant value of an expression. */
package org.wltea.expression.datameta;

public class Constant extends BaseDataMeta {
    public Constant(DataType dataType, Object value) {
        super(dataType, value);
    }
}
