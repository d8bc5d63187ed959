/*
 * Carries one home-feed post as fifteen strings, set once by the constructor and read back
 * unchanged through getters, with no setters. HomeAdapterView reads one per row: counts such as
 * likes and views are shown as they are, while distance is parsed there as kilometres.
 */
package id.lanvivio.radar.ui.home.adapter;

public class HomeAdapter {

    private String id, descriptionText, mediaContent, idOwner, post_date, mediaName, mediaType,like,dislike,comment,view, contentType, user_profile_name, profileUser,distance;

    /**
     * All parameters are String and are stored by position, so swapping two arguments at a call
     * site still compiles and puts the value in the wrong field; keep the call order matching this
     * list.
     */
    public HomeAdapter(String id, String descriptionText, String mediaContent, String idOwner, String post_date, String mediaName, String mediaType, String like,String dislike,String comment,String view,String contentType,String user_profile_name,String profileUser,String distance) {
        this.id = id;
        this.descriptionText = descriptionText;
        this.mediaContent = mediaContent;
        this.idOwner = idOwner;
        this.post_date = post_date;
        this.mediaName = mediaName;
        this.mediaType = mediaType;
        this.like = like;
        this.dislike = dislike;
        this.comment = comment;
        this.view = view;
        this.contentType = contentType;
        this.user_profile_name = user_profile_name;
        this.profileUser = profileUser;
        this.distance = distance;
    }

    public String getId() { return id; }
    public String getDescriptionText() { return descriptionText; }
    public String getMediaContent() { return mediaContent; }
    public String getIdOwner() { return idOwner; }
    public String getPostDate() { return post_date; }
    public String getMediaName() { return mediaName; }
    public String getMediaType() { return mediaType; }
    public String getLike() { return like; }
    public String getDislike() { return dislike; }
    public String getComment() { return comment; }
    public String getView() { return view; }
    public String getContentType() { return contentType; }
    public String getuser_profile_name() { return user_profile_name; }
    public String getprofileUser() { return profileUser; }
    /**
     * Raw distance text; HomeAdapterView shows "-" when it is missing, non-numeric or not above
     * zero.
     */
    public String getdistance() { return distance; }

}
