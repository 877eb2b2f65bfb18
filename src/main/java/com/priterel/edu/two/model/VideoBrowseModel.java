/*
 * Describes a client's browse state: user, device, display, status, recommendation type, platform,
 * brand and version, plus a list of VideoRecData entries. Both classes are filled only through
 * their constructors, and VideoRecData is static, so entries can be built before the outer object
 * that will hold them.
 */
package com.priterel.edu.two.model;

import java.util.ArrayList;

public class VideoBrowseModel {

    /**
     * display : 1920*1080
     * client_status : 10
     * data : [{"vid":"800af06a-1a2e-deeb-21bd-a75f30d88023","position":"238","typename":"儿歌","imgurl":"111111111.jpg","rec_class":"1"},{"vid":"850af06a-1a2e-deeb-21bd-a75f30d88023","position":"238","typename":"少儿英语","imgurl":"22222.jpg","rec_class":"1"}]
     * rec_type : 1
     */

    public String userid;
    public String devid;
    public String display;
    public String client_status;
    public String rec_type;

    public String platformid;
    public String brandid;
    public String version;

    /**
     * Holds the caller's list itself, not a copy, so adding to or clearing that list afterwards
     * changes what this object carries.
     */
    public ArrayList<VideoRecData> data;

    public static class VideoRecData {
        /**
         * vid : 800af06a-1a2e-deeb-21bd-a75f30d88023
         * position : 238
         * typename : 儿歌
         * imgurl : 111111111.jpg
         * rec_class : 1
         */

        public String vid;
        public String position;
        public String typename;
        public String imgurl;
        public String rec_class;

        /**
         * pos, name and url land in position, typename and imgurl; vid and rec_class keep their
         * names. All five are Strings, so order mistakes compile silently.
         */
        public VideoRecData(final String vid, final String pos, final String name, final String url, final String rec_class) {
            this.vid = vid;
            this.position = pos;
            this.typename = name;
            this.imgurl = url;
            this.rec_class = rec_class;
        }
    }

    /**
     * Argument order differs from field order: data is the fifth argument and type_Code the sixth,
     * filling data and rec_type.
     */
    public VideoBrowseModel(final String uid, final String devid,
                            final String display, final String status,
                            final ArrayList<VideoRecData> data, final String type_Code,
                            final String platform, final String brand, final String bVersion) {
        this.userid = uid;
        this.devid = devid;
        this.display = display;
        this.client_status = status;
        this.data = data;
        this.rec_type = type_Code;
        this.platformid = platform;
        this.brandid = brand;
        this.version = bVersion;
    }
}
