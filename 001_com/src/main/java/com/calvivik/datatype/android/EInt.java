package com.calvivik.datatype.android;

/**
 * com.calvivik.mid.datatype.EInt 的另一个名字，作为本包的 IEDataType。
 */
public class EInt extends com.calvivik.mid.datatype.EInt implements IEDataType {
}
