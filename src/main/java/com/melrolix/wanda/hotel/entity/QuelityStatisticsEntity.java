/*
 * Carries one row of inspection statistics for a store as a mutable bean: issue and completion
 * counts, a description, the patrol type, the person and the date. Counts and dates are Strings
 * stored exactly as given, and toString joins every field into one line.
 */
package com.melrolix.wanda.hotel.entity;

public class QuelityStatisticsEntity {
    private String id = "";//编号
    /**
     * No initializer, so getTaskId returns null until set, while the other String fields start as
     * "".
     */
    private String taskId;
    private String stroeId = "";
    private String storeName = "";
    /**
     * Both counts are kept as text, so summing or comparing them needs a parse by the caller, and
     * "" must be handled there.
     */
    private String patrolIssueTotalNum = "";
    private String rectifyCompleteNum = "";
    /**
     * Defaults to a single space rather than "", so an isEmpty() check on an unset description
     * returns false.
     */
    private String patrolStatisticsDesc = " ";
    private String patrolType = "";
    private String patrolPerson = "";
    private String patrolDate = "";
    /**
     * Primitive, so it reads false until setEnd(true) is called.
     */
    private boolean isEnd;

    @Override
    public String toString() {
        // Uses string concatenation, so a null taskId prints as the word null instead of throwing.
        return "QuelityStatisticsEntity [id=" + id + " taskId=" + taskId + ", stroeId=" + stroeId +
                ", storeName=" + storeName + ", patrolIssueTotalNum=" + patrolIssueTotalNum + ", rectifyCompleteNum=" + rectifyCompleteNum
                + ", patrolStatisticsDesc=" + patrolStatisticsDesc + ", patrolType=" + patrolType +
                ", patrolPerson=" + patrolPerson + ", patrolDate=" + patrolDate +
                "isEnd=" + isEnd +
                "]";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStroeId() {
        return stroeId;
    }

    public void setStroeId(String stroeId) {
        this.stroeId = stroeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getPatrolIssueTotalNum() {
        return patrolIssueTotalNum;
    }

    public void setPatrolIssueTotalNum(String patrolIssueTotalNum) {
        this.patrolIssueTotalNum = patrolIssueTotalNum;
    }

    public String getRectifyCompleteNum() {
        return rectifyCompleteNum;
    }

    public void setRectifyCompleteNum(String rectifyCompleteNum) {
        this.rectifyCompleteNum = rectifyCompleteNum;
    }

    public String getPatrolStatisticsDesc() {
        return patrolStatisticsDesc;
    }

    public void setPatrolStatisticsDesc(String patrolStatisticsDesc) {
        this.patrolStatisticsDesc = patrolStatisticsDesc;
    }

    public String getPatrolType() {
        return patrolType;
    }

    public void setPatrolType(String patrolType) {
        this.patrolType = patrolType;
    }

    public String getPatrolPerson() {
        return patrolPerson;
    }

    public void setPatrolPerson(String patrolPerson) {
        this.patrolPerson = patrolPerson;
    }

    public String getPatrolDate() {
        return patrolDate;
    }

    public void setPatrolDate(String patrolDate) {
        this.patrolDate = patrolDate;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isEnd() {
        return isEnd;
    }

    /**
     * Named setEnd rather than setIsEnd, matching the isEnd() getter.
     */
    public void setEnd(boolean end) {
        isEnd = end;
    }
}
