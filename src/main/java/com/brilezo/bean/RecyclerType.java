/*
 * Enumerates six recycler row kinds, each carrying a fixed int type in declaration order, from 0
 * for QUESTION_DETAIL_HEADER to 5 for QUESTION_RELATED.
 */
package com.brilezo.bean;

public enum RecyclerType {
    //0
    QUESTION_DETAIL_HEADER (0),

    //1
    QUESTION_DETAIL_EXPERT (1),

    //2
    QUESTION_DETAIL_EXPERT_ITEM (2),

    //3
    QUESTION_DETAIL_NET_FRIEND (3),

    //4
    QUESTION_DETAIL_TITLE_BAR (4),

    //5
    QUESTION_RELATED (5);

    RecyclerType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    int type;
}
