package com.calvivik.datatype.android;

/**
 * com.calvivik.mid.datatype.EBenefitAttachment 的另一个名字，作为本包的 IEDataType。
 */
public class EBenefitAttachment extends com.calvivik.mid.datatype.EBenefitAttachment implements IEDataType {
}
