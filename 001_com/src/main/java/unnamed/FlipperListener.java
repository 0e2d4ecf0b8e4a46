package unnamed;

import com.calvivik.app.mproposal.view.FlipperChildBaseView;

/**
 * The host of a ViewFlipper that proposal child views push themselves onto (setDataProvider) and
 * leave (back or finish).
 */
public interface FlipperListener {

    void onAddView(FlipperChildBaseView view);

    /**
     * @param change true when the child finished with changed data, false when it was left with back
     */
    void onRemoveView(FlipperChildBaseView view, boolean change);
}
