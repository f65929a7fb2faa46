package com.huawei.ability.storage;

/**
 * @brief Profile is the collection of the widgetID, pageID,
 *        index, i_x, i_y
 */
public class Profile {

/**
 * widgetID
 */
    public String widgetID = "";

/**
 *pageID
 */
    public int pageID = 0;

/**
 * x coordinate
 */
    public int i_x = 0;

/**
 * y coordinate
 */
    public int i_y = 0;

/**
 * index
 */
    public int index = 0;

    /**
     * @param wid
     *            String
     * @param Index
     *            the element index
     * @param page
     *            the element pageID
     * @param x
     *            the element x coordinate
     * @param y
     *            the element y coordinate
     */
    public Profile(String wid, int index, int page, int x, int y) {
        this.widgetID = wid;
        this.index = index;
        this.pageID = page;
        this.i_x = x;
        this.i_y = y;
    }

    /**
     * E.g. Profile("w1", 2, 3, 10, 20) gives "2::w1::3::10::20::;;", with a "::" before the ";;".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(index).append("::").append(widgetID).append("::")
          .append(pageID).append("::").append(i_x).append("::")
          .append(i_y).append("::").append(";;");
        return sb.toString();
    }

    /**
     * Overloads rather than overrides Object.equals, so Vector and Hashtable lookups still compare
     * by identity. The argument's widgetID must be non-null.
     */
    public boolean equals(Profile profile) {
        if (profile != null) {
            boolean res = profile.widgetID.equals(widgetID)
						&& (index == profile.index)
						&& (pageID == profile.pageID)
						&& (i_x == profile.i_x)
						&& (i_y == profile.i_y);
            return res;
        } else {
            return false;
        }
    }

}
