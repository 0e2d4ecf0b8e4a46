package unnamed;

/**
 * The title and icon of an accordion header (RepositoryAddHeaderView).
 */
public class HeaderItem {

	private String title;
	private int iconRes;

	public HeaderItem(String title, int iconRes) {
		this.title = title;
		this.iconRes = iconRes;
	}

	public String getTitle() {
		return title;
	}

	public int getIconRes() {
		return iconRes;
	}
}
