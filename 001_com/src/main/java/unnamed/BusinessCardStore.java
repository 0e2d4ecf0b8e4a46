/*
 * Makes CardProvider usable under another class name; the constructor only passes the context on.
 */
package unnamed;

import android.content.Context;

import com.calvivik.app.mcard.Provider.CardProvider;

/** CardProvider 的另一个名字。 */
public class BusinessCardStore extends CardProvider {

	public BusinessCardStore(Context context) {
		super(context);
	}
}
