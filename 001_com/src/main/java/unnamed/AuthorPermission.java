/*
 * Contract for one module's access state: whether it is granted, plus the label colour and whether
 * to prompt when it is not.
 */
package unnamed;

/**
 * 一个模块的授权：是否可用，不可用时标签的颜色和是否提示。EbtViewAuthor 实现它。
 */
public interface AuthorPermission {

	boolean isGranted();

	String getLabelColor();

	/** 不可用时是否提示授权。 */
	boolean shouldShowAlert();
}
