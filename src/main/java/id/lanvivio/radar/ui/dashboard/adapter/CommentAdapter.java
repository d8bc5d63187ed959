/*
 * Holds one comment's data as strings that are set once in the constructor and only read back
 * through getters. A list of these objects feeds the comment rows, which read the text, the date,
 * the media file name and type, the owner id, the display name and the profile image file name.
 */
package id.lanvivio.radar.ui.dashboard.adapter;

public class CommentAdapter {
    /**
     * mediaName and mediaType together build the media URL for a row, and idOwner decides whether
     * the row offers deletion.
     */
    private String id,descriptionText,mediaContent,postDate,mediaName,mediaType,idOwner,user_image;
    private String name_user;

    /**
     * The parameter order differs from the field order: idOwner comes fourth, before postDate.
     * Swapping two string arguments still compiles.
     */
    public CommentAdapter(String id, String descriptionText, String mediaContent, String idOwner,
                           String postDate, String mediaName, String mediaType,
                          String name_user,String user_image){
        this.id = id;
        this.descriptionText = descriptionText;
        this.mediaContent = mediaContent;
        this.idOwner = idOwner;
        this.postDate = postDate;
        this.mediaName = mediaName;
        this.mediaType = mediaType;
        this.name_user = name_user;
        this.user_image = user_image;
    }

    public String getId() {
        return id;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getMediaContent() {
        return mediaContent;
    }

    /**
     * The row compares this value with the "id" stored in shared preferences and shows the delete
     * button only when the two are equal.
     */
    public String getIdOwner() {
        return idOwner;
    }

    public String getPostDate() {
        return postDate;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getname_user() {
        return name_user;
    }

    /**
     * The row adds this file name to the profile image URL; a null or empty value shows the
     * default user icon.
     */
    public String getuser_image() {
        return user_image;
    }

}
