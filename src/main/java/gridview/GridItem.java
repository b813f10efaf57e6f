/*
 * Immutable row of a question-and-answer list: writer's user and counsellor ids, display name,
 * text, preformatted time and avatar address. GridAdapter reads it to pick the row's side and fill
 * it.
 */
package gridview;

public class GridItem {
	private int userId;
	private int counselorId;
	private String name;
	private String content;
	private String time;
	private String imageUrl;

	public GridItem(int userId, int counselorId, String name, String content,
			String time, String imageUrl) {
		this.userId = userId;
		this.counselorId = counselorId;
		this.name = name;
		this.content = content;
		this.time = time;
		this.imageUrl = imageUrl;
	}

	public int getUserid() {
		return userId;
	}

	public int getCounselorid() {
		return counselorId;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
