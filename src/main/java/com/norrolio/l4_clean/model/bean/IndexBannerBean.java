/*
 * Builds banner data from a list of posts. For each post with at least one picture, it keeps the
 * first picture's URL, the title and the link in three parallel lists, so index i in each list
 * refers to the same post. Posts without pictures are skipped, so those indices may not match
 * positions in postBeanList. Position is a separate nested type whose catId is parsed lazily from
 * its link.
 */
package com.norrolio.l4_clean.model.bean;

import android.net.Uri;

import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l4_clean.adapter.multi_type.common.IBannerItems;

import java.util.ArrayList;
import java.util.List;

public class IndexBannerBean implements IBannerItems<String> {

    private List<PostBean> postBeanList;

    private List<String> pictureList;
    private List<String> titleList;

    private List<String> links;

    /**
     * postBeanList must not be null, since the loop below iterates it directly.
     */
    public IndexBannerBean(List<PostBean> postBeanList) {
        this.postBeanList = postBeanList;
        pictureList = new ArrayList<>();
        titleList = new ArrayList<>();
        links = new ArrayList<>();
        for (PostBean bean : postBeanList) {
            if (!ArraysUtil.isEmpty(bean.getPics_arr())) {
                // ImageBean.getUrl also turns a relative path into an absolute one before it is
                // stored here.
                pictureList.add(bean.getPics_arr().get(0).getUrl());
                titleList.add(bean.getTitle());
                links.add(bean.getLink());
            }
        }
    }

    /**
     * Uses the same index space as getPictures and getTitles.
     */
    public String getLink(int pos) {
        return ArraysUtil.get(links, pos);
    }

    @Override
    public List<? extends String> getPictures() {
        return pictureList;
    }

    @Override
    public List<String> getTitles() {
        return titleList;
    }

    public String currentPosition;

    public List<Position> positionList;


    public static class Position {

        private String name;
        private String link;

        private String catId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getCatId() {
            // Parsed from the cat_id query parameter of link and cached once found. A null or
            // unparsable link throws inside the try and is caught. If the parameter is absent or
            // parsing fails, catId stays null and parsing is retried on the next call.
            if (catId == null) {
                try {
                    Uri uri = Uri.parse(link);
                    catId = uri.getQueryParameter("cat_id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return catId;
        }
    }
}
