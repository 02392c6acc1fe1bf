/*
 * Implements the news service on top of the JPA repository. Lookups and updates that take a login
 * find the record by id and login together, and they raise NoSuchElementException when none
 * matches. The batch save reads the highest id issued for the current year, then hands out
 * consecutive zero-padded serials to the items that pass a duplicate check, and stores them all in
 * one saveAll call.
 */
package com.coder.news_management.serviceImpl;

import com.coder.news_management.model.NewsManagement;
import com.coder.news_management.model.SaveToNewsManagementResponse;
import com.coder.news_management.repository.NewsManagementRepository;
import com.coder.news_management.service.NewsManagementService;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class NewsManagementServiceImpl implements NewsManagementService {

    private final NewsManagementRepository newsRepository;

    @Override
    public NewsManagement getSingleNews(String newsId, String loginId) {
        Optional<NewsManagement> newsOp = newsRepository.findByNewsIdAndLoginId(newsId,loginId);
        if(newsOp.isEmpty()){
            throw new NoSuchElementException("News record does not exist!");
        }
        return newsOp.get();
    }

    @Override
    public List<NewsManagement> getAllNewsByLoginId() {
        return newsRepository.findAll();
    }


    @Override
    public synchronized SaveToNewsManagementResponse saveAllNews(List<NewsManagement> newsList) {
        String prefix = "NEWS";
        int currentYear = Year.now().getValue();

        String idPrefix = prefix + "/" + currentYear + "/";

        List<NewsManagement> savedNews = new ArrayList<>();
        List<String> duplicateMessages = new ArrayList<>();

        // Find last used serial number
        List<String> existingIds = newsRepository.findTopNewsByPrefix(
                idPrefix,
                PageRequest.of(0, 1)
        );

        int nextNumber = 1;

        if (!existingIds.isEmpty()) {
            String latestId = existingIds.get(0);
            // For a latest id NEWS/2025/007 the parts are NEWS, 2025 and 007, so numbering resumes
            // at 8. A last segment that is not a number, or an id of any other shape, leaves
            // numbering at 1.
            String[] parts = latestId.split("/");

            if (parts.length == 3) {
                try {
                    nextNumber = Integer.parseInt(parts[2]) + 1;
                } catch (NumberFormatException e) {
                    nextNumber = 1;
                }
            }
        }

        for (NewsManagement n : newsList) {

            //  Duplicate Check
            Optional<NewsManagement> exists =
                    newsRepository.checkDuplicateNews(
                            n.getNewsTitle(),
                            n.getLoginId()
                    );

            // This also catches repeats inside the same request, comparing title and login without
            // regard to case. An item whose title or login is null never matches here.
            boolean inThisList = savedNews.stream().anyMatch(s ->
                    n.getNewsTitle() != null && n.getNewsTitle().equalsIgnoreCase(s.getNewsTitle())
                            && n.getLoginId() != null && n.getLoginId().equalsIgnoreCase(s.getLoginId()));

            if (exists.isPresent() || inThisList) {
                duplicateMessages.add(
                        "News already exists with Title: " + n.getNewsTitle()
                );
                continue;
            }

            //  Generate Unique Id
            String formattedNumber = String.format("%03d", nextNumber++);

            String newGeneratedId = idPrefix + formattedNumber;

            n.setNewsId(newGeneratedId);
            // The created date is set only here, and the update methods leave it unchanged.
            n.setCreatedDate(LocalDate.now());

            savedNews.add(n);
        }

        // Duplicates never reach this call. An empty accepted list still yields a response, with
        // an empty savedNews list.
        List<NewsManagement> saved =
                newsRepository.saveAll(savedNews);

        SaveToNewsManagementResponse response =
                new SaveToNewsManagementResponse();

        response.setSavedNews(saved);
        response.setDuplicateMessages(duplicateMessages);

        return response;
    }

    @Override
    public NewsManagement update(String newsId, NewsManagement news, String loginId) {
        Optional<NewsManagement> newsOp = newsRepository.findByNewsIdAndLoginId(newsId,loginId);
        if(newsOp.isEmpty()){
            throw new NoSuchElementException("News record does not exist!");
        }
        NewsManagement db = newsOp.get();
        // Only the title and description are copied from the request, so status, id and created
        // date keep their stored values. saveAndFlush writes the change immediately.
        db.setNewsTitle(news.getNewsTitle());
        db.setNewsDescription(news.getNewsDescription());
        db.setLoginId(loginId);
        return newsRepository.saveAndFlush(db);
    }

    @Override
    public boolean multipleDelete(List<String> newsIds) {
        // Ids are removed as passed, and the method reports true whenever deleteAllById returns
        // without throwing.
        newsRepository.deleteAllById(newsIds);
        return true;
    }

    @Override
    public NewsManagement updateStatus(String newsId, String status) {
        // The record is looked up by id alone, without the login match that update uses.
        NewsManagement news = newsRepository.findById(newsId).orElseThrow(() -> new NoSuchElementException("News not found"));
        news.setStatus(status);
        return newsRepository.save(news);
    }
}
