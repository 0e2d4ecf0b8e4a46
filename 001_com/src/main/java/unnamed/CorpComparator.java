package unnamed;

import com.calvivik.data.bean.CorpChannel;

import java.util.Comparator;

/**
 * Orders companies by their sort letter (A to Z), those under "#" (names that start with no
 * letter) last.
 */
public class CorpComparator implements Comparator<CorpChannel> {

	@Override
	public int compare(CorpChannel o1, CorpChannel o2) {
		if ("#".equals(o1.getSortLetters())) {
			return "#".equals(o2.getSortLetters()) ? 0 : 1;
		} else if ("#".equals(o2.getSortLetters())) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
