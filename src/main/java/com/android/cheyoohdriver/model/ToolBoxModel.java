/*
 * Holds one toolbox grid entry: a local icon resource or remote picture, a title and a click
 * target. It also carries a flag that separates real entries from empty filler cells, and a
 * red-point flag. Entries come from the constructors or from an XML attribute map through
 * buildFromXmlMap.
 */
package com.android.cheyoohdriver.model;

import java.util.Map;

public class ToolBoxModel {

    /**
     * Values for type. type defaults to 0, so an entry counts as content unless it is set to
     * TYPE_EMPTY.
     */
    public static final int TYPE_CONENT = 0;
    public static final int TYPE_EMPTY = 1;

    private String id;
    private String code;
    private String name;
    // 跳转类型
    private String clickType;
    // 图片url
    private String pic;
    // 跳转URL
    private String url;
    private int imageID;
    // 数据类型,区分是否是空数据用于填充
    private int type;

    private boolean showRedPoint = false;

    public ToolBoxModel() {
        super();
    }

    /**
     * These constructors set imageID for entries built in code; neither sets type, which stays
     * TYPE_CONENT.
     */
    public ToolBoxModel(String id, String code, int imageID, String name) {
        super();
        this.id = id;
        this.code = code;
        this.imageID = imageID;
        this.name = name;
    }

    public ToolBoxModel(String id, String code, int imageID, String name, String clickType,
                        String pic, String url) {
        super();
        this.id = id;
        this.code = code;
        this.imageID = imageID;
        this.name = name;
        this.clickType = clickType;
        this.pic = pic;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClickType() {
        return clickType;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImageID() {
        return imageID;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 根据XML属性集合构建工具箱数据
     *
     * @param attrMap
     *            属性集合
     */
    public static ToolBoxModel buildFromXmlMap(Map<String, String> attrMap) {
        // A null map returns null rather than an empty entry. Keys missing from the map leave
        // their fields null, while imageID and type keep their defaults of 0 and TYPE_CONENT.
        if (attrMap == null) {
            return null;
        }
        ToolBoxModel modle = new ToolBoxModel();
        modle.setId(attrMap.get("ad_id"));
        modle.setCode(attrMap.get("ad_code"));
        modle.setName(attrMap.get("title"));
        modle.setClickType(attrMap.get("click_type"));
        modle.setPic(attrMap.get("pic_url"));
        modle.setUrl(attrMap.get("link_url"));
        return modle;
    }

    /**
     * Only the id and name labels are followed by an equals sign; imageID, type and the red-point
     * flag are left out.
     */
    @Override
    public String toString() {
        return "ToolModel [id=" + id + ",code" + code + ", name=" + name + ",clickType" + clickType
                + ",pic" + pic + ",url" + url + "]";
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }
}
