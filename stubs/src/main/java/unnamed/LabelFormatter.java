/*
 * Stand-in: the label formatter of the GraphView stand-in in
 * com.jjoe64.graphview, under the name CustomerPlanView gives it.
 */
package unnamed;

public interface LabelFormatter {
    /** The text of an axis label; null keeps the default number. */
    String formatLabel(double value, boolean isValueX);
}
