/*
 * Declares the news operations the controller calls: lookup and update scoped to a login, listing,
 * batch save with duplicate reporting, bulk delete, and a status change by id alone.
 */
package com.coder.news_management.service;

import com.coder.news_management.model.NewsManagement;
import com.coder.news_management.model.SaveToNewsManagementResponse;

import java.util.List;

public interface NewsManagementService {


    // Get SingleRecord by NewsId and loginId
    NewsManagement getSingleNews(String newsId, String loginId);

    List<NewsManagement> getAllNewsByLoginId();

     SaveToNewsManagementResponse saveAllNews(List<NewsManagement> newsList);

    // update existing
    NewsManagement update(String newsId, NewsManagement news, String loginId);

    // delete multiple news
    boolean multipleDelete(List<String> newsIds);

    NewsManagement updateStatus(String newsId, String status);
}
