/* Stand-in for IK Expression (not served by any registry): only what the app's datameta/Reference calls. */
package org.wltea.expression;

public class IllegalExpressionException extends Exception {
    public IllegalExpressionException(String message) {
        super(message);
    }
}
