/*
 * Exposes news records over REST under /news_service and turns each request into one call on
 * NewsManagementService, wrapping the result in a ResponseEntity. Record ids have the form
 * prefix/year/code, so the single-record and update routes take them as three path segments and
 * join them back with slashes before calling the service. Where a handler catches
 * NoSuchElementException, the missing record becomes a 404 whose body is the exception message.
 * The batch save answers 201 with both the saved records and the duplicate messages.
 */
package com.coder.news_management.controller;

import com.coder.news_management.model.NewsManagement;
import com.coder.news_management.model.SaveToNewsManagementResponse;
import com.coder.news_management.service.NewsManagementService;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import lombok.AllArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/news_service")
@AllArgsConstructor
public class NewsManagementController {

    @Autowired
    private final NewsManagementService newsService;

    // Get the single news record if exists.
    @GetMapping("/single/{prefix}/{year}/{code}/{loginId}")
    public ResponseEntity<?> getSingleRecord(@PathVariable String prefix, @PathVariable String year, @PathVariable String code, @PathVariable String loginId){
        try{
            // Rebuilds the id that was split across the path, so GET
            // /news_service/single/NEWS/2025/008/u1 looks up newsId NEWS/2025/008 for login u1.
            String newsId=prefix+"/"+year+"/"+code;
            NewsManagement news = newsService.getSingleNews(newsId,loginId);
            return ResponseEntity.ok(news);
        }catch (NoSuchElementException e){
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
        }catch (Exception e){
            // Any other failure becomes a 500 whose body is just the exception message.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
        }
    }

    // Get all the news records
    @GetMapping("/getAllNewsByLoginId")
    public ResponseEntity<?> getAll(){
        // Returns every stored record, because no login filter is applied on this path.
        List<NewsManagement> result = newsService.getAllNewsByLoginId();
        return ResponseEntity.ok(result);
    }

    @PostMapping("/saveAll")
    public ResponseEntity<?> saveAll(@RequestBody List<NewsManagement> newsList){
        SaveToNewsManagementResponse result = newsService.saveAllNews(newsList);
        // Answers 201 even when every item was rejected as a duplicate, so callers must inspect
        // duplicateMessages to see what was skipped.
        return ResponseEntity.status(HttpStatus.CREATED).body(result);
    }

    @PutMapping("/update/{prefix}/{year}/{code}/{loginId}")
    public ResponseEntity<?> update(@PathVariable String prefix, @PathVariable String year, @PathVariable String code, @PathVariable String loginId, @RequestBody NewsManagement news){
        try{
            String newsId=prefix+"/"+year+"/"+code;
            NewsManagement updated = newsService.update(newsId,news,loginId);
            return ResponseEntity.ok(updated);
        }catch(NoSuchElementException e){
            // Only a missing record is mapped here, and any other exception leaves the handler.
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
        }
    }

    @PostMapping("/delete-multiple")
    public ResponseEntity<?> deleteMultiple(@RequestBody List<String> newsIds){
        // Answers 200 with true once the service returns, and the ids are deleted exactly as
        // given.
        boolean result = newsService.multipleDelete(newsIds);
        return ResponseEntity.ok(result);
    }

    @PutMapping("/update-status")
    public ResponseEntity<?> updateStatus(@RequestBody Map<String, String> req){
        String newsId = req.get("newsId");
        String status = req.get("status");
        // A missing key arrives as null, and a NoSuchElementException from the service is not
        // caught in this handler.
        NewsManagement updated = newsService.updateStatus(newsId, status);
        return ResponseEntity.ok(updated);
    }
}
