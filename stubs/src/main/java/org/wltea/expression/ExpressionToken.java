/* Stand-in for IK Expression: a parsed element of an expression (function call or operator). */
package org.wltea.expression;

public class ExpressionToken {

    public enum ETokenType {
        ETOKEN_TYPE_CONSTANT, ETOKEN_TYPE_VARIABLE, ETOKEN_TYPE_FUNCTION, ETOKEN_TYPE_OPERATOR, ETOKEN_TYPE_SPLITOR
    }

    private final ETokenType tokenType;
    private final String functionName;
    private final Operator operator;
    private final int startPosition;

    public ExpressionToken(ETokenType tokenType, String functionName, Operator operator, int startPosition) {
        this.tokenType = tokenType;
        this.functionName = functionName;
        this.operator = operator;
        this.startPosition = startPosition;
    }

    public ETokenType getTokenType() {
        return tokenType;
    }

    public String getFunctionName() {
        return functionName;
    }

    public Operator getOperator() {
        return operator;
    }

    public int getStartPosition() {
        return startPosition;
    }
}
