/*
 * Sorts EbtFile lists by name, type, size or modification date while keeping folders and files in
 * separate groups. The constructor builds one comparator per SortMethod. Callers choose the active
 * one with setSortMethog and get it from getComparator. Every comparator extends FileComparator,
 * which settles folder-versus-file pairs through mFileFirst before calling the comparator's own
 * doCompare. mFileFirst is read at comparison time, so changing it affects comparators already
 * handed out.
 */
package com.calvivik.app.mrepository.provider;

import com.calvivik.app.common.bean.EbtFile;

import java.util.Comparator;
import java.util.HashMap;

/*
 * 文件排序
 */
public class FileSortHelper {
	/*
	 * 文件排序方式
	 */
	public enum SortMethod {
		name, type, size, date
	}

	/**
	 * Filled by the constructor with one comparator for each of the four SortMethod values.
	 * getComparator looks the current mSort up here.
	 */
	private HashMap<SortMethod, Comparator> mComparatorList;

	private Comparator cmpName = new FileComparator() {
		public int doCompare(final EbtFile object1, final EbtFile object2) {
			int res = 0;
			// If either name is null the pair counts as equal (0), so such entries keep no defined
			// place among the others.
			if (object1.name != null && object2.name != null) {
				res = object1.name.compareToIgnoreCase(object2.name);
			}
			return res;
		}
	};
	private Comparator cmpSize = new FileComparator() {
		public int doCompare(final EbtFile object1, final EbtFile object2) {
			// longToCompareInt reduces the long difference to its sign, so a difference larger
			// than an int can hold is never cut down by a cast.
			return longToCompareInt(object1.size - object2.size);
		}
	};
	private Comparator cmpDate = new FileComparator() {
		public int doCompare(final EbtFile object1, final EbtFile object2) {
			int res = 0;
			if (object1 != null && object2 != null && object1.lastModify != object2.lastModify) {
				// The operands are reversed to put the newest first: lastModify 200 against 100
				// gives -1, so 200 sorts ahead.
				res = longToCompareInt(object2.lastModify - object1.lastModify);
			}
			return res;
		}
	};
	private Comparator cmpType = new FileComparator() {
		public int doCompare(final EbtFile object1, final EbtFile object2) {
			// compare by extension first, then by name without extension
			int res = Util.getExtFromFilename(object1.name).compareToIgnoreCase(Util.getExtFromFilename(object2.name));
			if (res == 0) {
				res = Util.getNameFromFilename(object1.name).compareToIgnoreCase(
						Util.getNameFromFilename(object2.name));
			}
			return res;
		}
	};

	private SortMethod mSort = SortMethod.name;

	/**
	 * Defaults to false, so folders come before files until setFileFirst(true) is called.
	 */
	private boolean mFileFirst;

	public FileSortHelper() {
		mComparatorList = new HashMap<SortMethod, Comparator>();
		mComparatorList.put(SortMethod.name, cmpName);
		mComparatorList.put(SortMethod.size, cmpSize);
		mComparatorList.put(SortMethod.date, cmpDate);
		mComparatorList.put(SortMethod.type, cmpType);
	}

	public void setSortMethog(SortMethod sort) {
		mSort = sort;
	}

	public SortMethod getSortMethod() {
		return mSort;
	}

	public void setFileFirst(boolean ff) {
		mFileFirst = ff;
	}

	/*
	 * 得到指定的比较器
	 */
	public Comparator getComparator() {
		return mComparatorList.get(mSort);
	}

	private abstract class FileComparator implements Comparator<EbtFile> {
		/**
		 * A null on either side compares as equal. Items of the same kind go to doCompare. A file
		 * paired with a folder is ordered only by mFileFirst.
		 */
		public int compare(EbtFile object1, EbtFile object2) {
			int res = 0;
			if (object1 == null || object2 == null) {
				res = 0;
			} else if (object1.isFolder == object2.isFolder) {
				res = doCompare(object1, object2);
			} else {
				if (mFileFirst) {
					// When mFileFirst is true, a file against a folder gives -1, so files lead.
					// The else branch mirrors this.
					if (!object1.isFolder) {
						res = -1;
					} else {
						res = 1;
					}
				} else {
					if (!object1.isFolder) {
						res = 1;
					} else {
						res = -1;
					}
				}
			}
			return res;
		}

		protected abstract int doCompare(EbtFile object1, EbtFile object2);
	};

	private int longToCompareInt(long result) {
		return result > 0 ? 1 : result < 0 ? -1 : 0;
	};

}
