/*
 * Banner list reply, filled from JSON by GsonUtils.fromJson in BannerContentListConverter. It
 * holds one page of banners, the total count and whether more pages exist. Each BannerInfo
 * describes a single banner and can be wrapped in BannerData for display.
 */
package com.huawei.hms.videoeditor.ui.template.network.banner;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

public class BannerListResp extends BaseCloudResp {
    /**
     * Banner kind codes, from deep link 1 to AGD 4. They are separate from the AGD_* codes below,
     * which reuse the values 1 to 3 for a different set.
     */
    public static final int BANNER_DEEP_LINK_TYPE = 1;
    public static final int BANNER_H5_TYPE = 2;
    public static final int BANNER_ADS_TYPE = 3;
    public static final int BANNER_AGD_TYPE = 4;

    public static final int AGD_NATIVE_TYPE = 1;
    public static final int AGD_SEARCH_TYPE = 2;
    public static final int AGD_RECOMMEND_TYPE = 3;
    /**
     * When the converter gets a null reply, these three fields keep their defaults of false, 0 and
     * a null list, so banners can be null even on a reply that reached onFinish.
     */
    private boolean hasMore;
    private int total;
    private List<BannerListResp.BannerInfo> banners;

    public List<BannerListResp.BannerInfo> getBanners() {
        return banners;
    }

    public int getTotal() {
        return total;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setBanners(List<BannerListResp.BannerInfo> banners) {
        this.banners = banners;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One banner entry. Its fields are filled by JSON mapping in the converter, so each field name
     * must keep matching its key in the reply.
     */
    public static class BannerInfo {
        private String id;
        private int order;
        private String previewUrl;
        private String url;
        private String description;
        private String title;
        private String createTime;
        /**
         * isThirdPart, adExhibitionType and showType are plain ints, so a value missing from the
         * reply leaves them at 0.
         */
        private int isThirdPart;
        private int adExhibitionType;
        private String adExhibitionId;
        private int showType;
        /**
         * expand is kept as a raw string and is not parsed in this class.
         */
        private String expand;

        public String getAdExhibitionId() {
            return adExhibitionId;
        }

        public int getAdExhibitionType() {
            return adExhibitionType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDescription() {
            return description;
        }

        public String getExpand() {
            return expand;
        }

        public String getId() {
            return id;
        }

        public int getIsThirdPart() {
            return isThirdPart;
        }

        public int getOrder() {
            return order;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        public int getShowType() {
            return showType;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setAdExhibitionId(String adExhibitionId) {
            this.adExhibitionId = adExhibitionId;
        }

        public void setAdExhibitionType(int adExhibitionType) {
            this.adExhibitionType = adExhibitionType;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setExpand(String expand) {
            this.expand = expand;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsThirdPart(int isThirdPart) {
            this.isThirdPart = isThirdPart;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setPreviewUrl(String previewUrl) {
            this.previewUrl = previewUrl;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
