package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

/**
 * The FAQ service's answer to a knowledge query: the questions of a category, each flagged "Y" (hot) or "N".
 */
public class FaqKnowledgeResponse {
    private List<FaqKnowledgeItem> knowledgeList;

    public List<FaqKnowledgeItem> getKnowledgeList() {
        return knowledgeList;
    }

    public List<FaqKnowledgeItem> getItems() {
        return knowledgeList;
    }

    public static class FaqKnowledgeItem {
        private String title;

        private String flag;

        public String getTitle() {
            return title;
        }

        public String getFlag() {
            return flag;
        }

        public String getHotFlag() {
            return flag;
        }
    }
}
