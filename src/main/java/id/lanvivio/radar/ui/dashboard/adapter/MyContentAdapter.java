/*
 * Holds one content post for the user's own content list, with all values kept as strings. They
 * are set once in the constructor and read through getters. The four counters are plain text, so a
 * row can show them as they are, without parsing. The row opens the post's detail screen with the
 * id and builds the media URL from the media name and type.
 */
package id.lanvivio.radar.ui.dashboard.adapter;

public class MyContentAdapter {
    private String id,description_text,media_content,id_owner,post_date,media_name,media_type,content_type;
    /**
     * The counters stay strings, so they keep whatever text the caller passed, which need not be a
     * number.
     */
    private String like,dislike,comment,view;

    /**
     * The argument order differs from the field order: the four counters come before content_type,
     * and id_owner precedes post_date. Swapping two strings compiles without error.
     */
    public MyContentAdapter(String id, String description_text, String media_content, String id_owner,
                               String post_date, String media_name, String media_type, String like,
                            String dislike, String comment, String view, String content_type){
        this.id = id;
        this.description_text = description_text;
        this.id_owner = id_owner;
        this.media_content = media_content;
        this.post_date = post_date;
        this.media_name = media_name;
        this.media_type = media_type;
        this.like = like;
        this.dislike = dislike;
        this.comment = comment;
        this.view = view;
        this.content_type = content_type;
    }

    public String getdescription_text() {
        return description_text;
    }

    public String getId_owner() {
        return id_owner;
    }

    public String getMedia_content() {
        return media_content;
    }

    /**
     * The row passes this id as the "id_content" extra when it opens the detail screen.
     */
    public String getId() {
        return id;
    }

    public String getpost_date() {
        return post_date;
    }

    public String getmedia_name() {
        return media_name;
    }

    /**
     * The row compares this against exactly "image" and "video" to choose the URL folder and
     * whether to show the play icon.
     */
    public String getmedia_type() {
        return media_type;
    }

    public String getlike() {
        return like;
    }

    public String getdislike() {
        return dislike;
    }

    public String getcomment() {
        return comment;
    }

    public String getview() {
        return view;
    }

    /**
     * Shown as is in the TVContentview text of the row.
     */
    public String getcontent_type() {
        return content_type;
    }
}
