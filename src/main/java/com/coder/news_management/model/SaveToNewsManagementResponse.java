/*
 * Result of a batch save: the records stored, plus one message for each title skipped as a
 * duplicate.
 */
package com.coder.news_management.model;

import java.util.List;

import lombok.Data;

@Data
public class SaveToNewsManagementResponse {

    private List<NewsManagement> savedNews;
    private List<String> duplicateMessages;
}
