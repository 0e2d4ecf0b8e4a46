/*
 * Sorts in place two kinds of lists, repository entries (VRepository) and local files (EbtFile),
 * by name, type, size or date, with Collections.sort and one anonymous comparator per key. Each
 * sort method first writes a user log event, then sorts the list if it is non-null. The
 * isAscending flag is applied by swapping which element feeds each side of the comparison. Two
 * dispatchers turn an integer choice into a VRepository sort, each with its own index-to-key
 * mapping and always passing true. spinnerList holds the four option labels.
 */
package com.calvivik.app.mrepository.provider;

import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.pinyin.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileOrderHelper {
    /**
     * Shared, mutable static list filled once in the static block; index i here lines up with case
     * i of reorderByType (name, type, size, modify date), but not with reorderByTypeForFrgLocal.
     */
    public final static List<String> spinnerList = new ArrayList<>();
    static {
        spinnerList.add("文件名称");
        spinnerList.add("类型");
        spinnerList.add("大小");
        spinnerList.add("修改日期");
    }

//  按创建时间排序
    public static void sortByModifyDate1(List<VRepository> fileRepository, boolean isAscending) {
        // The log entry is written even when the list is null, because it comes before the null
        // check.
        EventLogUtils.saveUserLog("REPOSITORY_ADDFILESVIEW_SORTBYMODIFYDATE","根据修改日期排序","");
        final boolean positive = isAscending;
        if (fileRepository != null) {

            //创建时间排序
            Collections.sort(fileRepository, new Comparator<VRepository>() {
                public int compare(VRepository lhs, VRepository rhs) {
                    Date first;
                    Date second;
                    // The swap sets the direction. With isAscending true, lhs feeds first, and the
                    // non-null branch returns second.compareTo(first), so a later creation time
                    // sorts before an earlier one: for times t1 < t2 the list becomes t2, t1. With
                    // false the order is t1, t2.
                    if (positive) {
                        first = lhs.getCreateTime();
                        second = rhs.getCreateTime();
                    } else { // Descending order
                        second = lhs.getCreateTime();
                        first = rhs.getCreateTime();
                    }

                    // 使用旧版归并排序
                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

                    // With isAscending true, a null lhs date returns -1, so entries without a
                    // creation time go to the front; with false, the swap sends them to the end.
                    // Two nulls compare equal and, since Collections.sort is stable, keep their
                    // prior relative order.
                    if (first == null && second != null) {
                        return -1;
                    } else if (first != null && second == null) {
                        return 1;
                    } else if (first != null && second != null) {
                        return second.compareTo(first);
                    }else
                        return 0;

                }
            });
        }
    }

    //  文件名称排序
    public static void sortByName1(List<VRepository> fileRepository, boolean isAscending) {
        EventLogUtils.saveUserLog("REPOSITORY_ADDFILESVIEW_SORTBYNAME","根据名称排序","");
        final boolean positive = isAscending;
        if(fileRepository != null) {
            //名称排序
            Collections.sort(fileRepository, new Comparator<VRepository>() {
                @Override
                public int compare(VRepository lhs, VRepository rhs) {
                    String first;
                    String second;
                    if (positive) {
                        first = lhs.getName();
                        second = rhs.getName();
                    } else { // Descending order
                        second = lhs.getName();
                        first = rhs.getName();
                    }

                    // Both names pass through Pinyin.converterToFirstSpell before the
                    // case-insensitive compare, so the order follows the converted strings, not
                    // the raw names.
                    first = Pinyin.converterToFirstSpell(first);
                    second = Pinyin.converterToFirstSpell(second);
                    return first.compareToIgnoreCase(second);
                }
            });

        }
    }

    //  大小排序
    public static void sortBySize1(List<VRepository> fileRepository, boolean isAscending) {
        EventLogUtils.saveUserLog("REPOSITORY_ADDFILESVIEW_SORTBYSIZE","根据大小排序","");
        final boolean positive = isAscending;
        if(fileRepository != null) {
            //大小排序
            Collections.sort(fileRepository, new Comparator<VRepository>() {
                @Override
                public int compare(VRepository lhs, VRepository rhs) {
                    Integer first;
                    Integer second;
                    // Swapping the operands reverses the order. For sizes 3 and 7 ascending,
                    // 3.compareTo(7) is negative, so 3 comes first; descending compares 7 with 3,
                    // gets a positive result and puts 7 first.
                    if (positive) {
                        first = lhs.getSize();
                        second = rhs.getSize();
                    } else { // Descending order
                        second = lhs.getSize();
                        first = rhs.getSize();
                    }
                    // Integer.compareTo unboxes its argument, so a null size from either entry
                    // throws NullPointerException and aborts the sort.
                    return first.compareTo(second);
                }
            });

        }
    }

    //  文件类型排序
    public static void sortByType1(List<VRepository> fileRepository, boolean isAscending) {
        EventLogUtils.saveUserLog("REPOSITORY_ADDFILESVIEW_SORTBYTYPE","根据类型排序","");
        final boolean positive = isAscending;
        if(fileRepository != null) {
            //类型排序
            Collections.sort(fileRepository, new Comparator<VRepository>() {
                @Override
                public int compare(VRepository lhs, VRepository _second) {
                    Integer first;
                    Integer second;
                    if (positive) {
                        first = lhs.getContentType();
                        second = _second.getContentType();
                    } else { // Descending order
                        second = lhs.getContentType();
                        first = _second.getContentType();
                    }
                    // Content types are compared as plain integers, so entries follow the numeric
                    // order of the codes.
                    return first.compareTo(second);
                }
            });
        }
    }

/* type:
* 0：名称
* 1：类型
* 2：大小
* 3：修改日期
* */


    public static void reorderByType(List<VRepository> mListRight, int type){
        // Every case passes true; for case 3 that means newest creation time first, given
        // sortByModifyDate1's comparator. Any value outside 0 to 3 falls back to name order.
        switch (type) {
            case 0:
                sortByName1(mListRight, true);
                break;
            case 1:
                sortByType1(mListRight, true);
                break;

            case 2:
                sortBySize1(mListRight, true);
                break;
            case 3:
                sortByModifyDate1(mListRight, true);
                break;
            default:
                sortByName1(mListRight, true);
                break;
        }
    }

    public static void reorderByTypeForFrgLocal(List<VRepository> mListRight, int type) {
        // Uses a different mapping from reorderByType (0 date, 1 name, 2 type, 3 size), so the
        // same spinnerList position picks another key here; unknown values sort by name.
        switch (type) {
            case 0:
                sortByModifyDate1(mListRight, true);
                break;
            case 1:
                sortByName1(mListRight, true);
                break;
            case 2:
                sortByType1(mListRight, true);
                break;

            case 3:
                sortBySize1(mListRight, true);
                break;

                //默认为按照名称排序
            default:
                sortByName1(mListRight, true);
                break;
        }
    }

    // sort by last modify
    public static void sortByModifyDate(List<EbtFile> files0, boolean isAscending) {
        EventLogUtils.saveUserLog("REPOSITORY_ADDFILESVIEW_SORTBYMODIFYDATE","根据修改日期排序","");
        final boolean positive = isAscending;
        if (files0 != null) {
            Collections.sort(files0, new Comparator<EbtFile>() {
                public int compare(EbtFile _first, EbtFile _second) {
                    Long first;
                    Long second;
                    if (positive) {
                        first = _first.lastModify;
                        second = _second.lastModify;
                    } else { // Descending order
                        second = _first.lastModify;
                        first = _second.lastModify;
                    }
                    // Unlike sortByModifyDate1, this returns first.compareTo(second), so
                    // isAscending true puts the smallest lastModify first, the opposite direction
                    // for the same flag.
                    return first.compareTo(second);
                }
            });
        }
    }
    // sort by name
    public static void sortByName(List<EbtFile> files0, boolean isAscending) {
        EventLogUtils.saveUserLog("REPOSITORY_ADDFILESVIEW_SORTBYNAME","根据名称排序","");
        final boolean positive = isAscending;
        if (files0 != null) {
            Collections.sort(files0, new Comparator<EbtFile>() {
                public int compare(EbtFile _first, EbtFile _second) {
                    String first;
                    String second;
                    if (positive) {
                        first = _first.name;
                        second = _second.name;
                    } else { // Descending order
                        second = _first.name;
                        first = _second.name;
                    }
                    // Same converted, case-insensitive comparison as sortByName1, applied to the
                    // public name field.
                    first = Pinyin.converterToFirstSpell(first);
                    second = Pinyin.converterToFirstSpell(second);
                    return first.compareToIgnoreCase(second);
                }
            });
        }
    }

    // sort by size
    public static void sortBySize(List<EbtFile> files0, boolean isAscending) {
        EventLogUtils.saveUserLog("REPOSITORY_ADDFILESVIEW_SORTBYSIZE","根据大小排序","");
        final boolean positive = isAscending;
        if (files0 != null) {
            Collections.sort(files0, new Comparator<EbtFile>() {
                public int compare(EbtFile _first, EbtFile _second) {
                    Long first;
                    Long second;
                    if (positive) {
                        first = _first.size;
                        second = _second.size;
                    } else { // Descending order
                        second = _first.size;
                        first = _second.size;
                    }
                    // Long.compareTo returns only the sign of the comparison and cannot overflow
                    // for large sizes; the swap above turns it into descending order.
                    return first.compareTo(second);
                }
            });
        }
    }

    public static void sortByType(List<EbtFile> files0, boolean isAscending) {
        EventLogUtils.saveUserLog("REPOSITORY_ADDFILESVIEW_SORTBYTYPE","根据类型排序","");
        final boolean positive = isAscending;
        if (files0 != null) {
            Collections.sort(files0, new Comparator<EbtFile>() {
                public int compare(EbtFile _first, EbtFile _second) {
                    FileTypeHelper.FileTypeAll first;
                    FileTypeHelper.FileTypeAll second;
                    if (positive) {
                        first = _first.type;
                        second = _second.type;
                    } else { // Descending order
                        second = _first.type;
                        first = _second.type;
                    }
                    // Enum compareTo follows the declaration order of FileTypeAll's constants; a
                    // null type on the first side throws NullPointerException.
                    return first.compareTo(second);
                }
            });
        }
    }

}
