/*
 * Wraps a parsed response: a status string, a description, and one list of inspection items and
 * one list of statistics rows. Each constructor fills one of the two lists, and the other keeps
 * its empty default.
 */
package com.melrolix.wanda.hotel.entity;

import java.util.ArrayList;
import java.util.List;

public class ResponseParseResult {
    /**
     * Reference values for the status field, and nothing in this class compares against them.
     */
    public static final String Success = "success";
    public static final String Fail = "fail";
    /**
     * Public fields as well as getters and setters, so callers can read or write either way with
     * the same effect.
     */
    public String status = "";
    public String statusDesc = "";
    public List<QuelityProjectEntity> resultList = new ArrayList<QuelityProjectEntity>();
    public List<QuelityStatisticsEntity> statisticsResultList = new ArrayList<QuelityStatisticsEntity>();

    public ResponseParseResult() {
    }

    /**
     * Sets resultList and leaves statisticsResultList as its empty ArrayList, and a null list
     * argument is stored as null.
     */
    public ResponseParseResult(String status, String statusDesc, List<QuelityProjectEntity> resultList) {
        super();
        this.status = status;
        this.statusDesc = statusDesc;
        this.resultList = resultList;
    }

    /**
     * Fills statisticsResultList and leaves resultList as its empty ArrayList.
     */
    public ResponseParseResult(String status, String statusDesc, List<QuelityStatisticsEntity> statisticsResultList,
                               String TAG) {
        super();
        this.status = status;
        this.statusDesc = statusDesc;
        this.statisticsResultList = statisticsResultList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public List<QuelityProjectEntity> getResultList() {
        return resultList;
    }

    public void setResultList(List<QuelityProjectEntity> resultList) {
        this.resultList = resultList;
    }

    public List<QuelityStatisticsEntity> getStatisticsResultList() {
        return statisticsResultList;
    }

    public void setStatisticsResultList(List<QuelityStatisticsEntity> statisticsResultList) {
        this.statisticsResultList = statisticsResultList;
    }
}
