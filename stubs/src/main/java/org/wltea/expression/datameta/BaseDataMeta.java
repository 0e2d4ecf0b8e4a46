/* Stand-in for IK Expression: a typed value. */
package org.wltea.expression.datameta;

public abstract class BaseDataMeta {

    public enum DataType {
        DATATYPE_NULL, DATATYPE_STRING, DATATYPE_BOOLEAN, DATATYPE_INT, DATATYPE_LONG, DATATYPE_FLOAT,
        DATATYPE_DOUBLE, DATATYPE_DATE, DATATYPE_LIST, DATATYPE_OBJECT
    }

    private final DataType dataType;
    /**
     * The value is stored, but this stub has no getter for it, unlike IK Expression's
     * BaseDataMeta.
     */
    private final Object value;

    protected BaseDataMeta(DataType dataType, Object value) {
        this.dataType = dataType;
        this.value = value;
    }

    public DataType getDataType() {
        return dataType;
    }
}
