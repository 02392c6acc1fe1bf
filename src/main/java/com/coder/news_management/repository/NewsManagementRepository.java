/*
 * Spring Data JPA repository for news records keyed by their string id. Derived queries look
 * records up by id and login, and two JPQL queries support serial numbering and duplicate
 * detection.
 */
package com.coder.news_management.repository;

import com.coder.news_management.model.NewsManagement;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface NewsManagementRepository extends JpaRepository<NewsManagement,String> {

    // Single Record by newsId and loginId
    Optional<NewsManagement> findByNewsIdAndLoginId(String newsId,String loginId);

    /**
     * Sorting by length before text keeps numeric order for zero-padded serials that outgrow three
     * digits, so NEWS/2025/1000 ranks above NEWS/2025/999, which plain descending text order would
     * reverse. Callers pass a one-row page to get only the latest id.
     */
    @Query("""
            SELECT n.newsId
            FROM NewsManagement n
            WHERE n.newsId LIKE CONCAT(:prefix, '%')
            ORDER BY LENGTH(n.newsId) DESC, n.newsId DESC
            """)
    List<String> findTopNewsByPrefix(@Param("prefix") String prefix, Pageable pageable);


    // Get All NewsRecord by LoginId
    List<NewsManagement> findAllByLoginId(String loginId);


    // Check for duplicate news
    @Query("""
            SELECT n FROM NewsManagement n
            WHERE n.newsTitle = :newsTitle
            AND n.loginId = :loginId
            """)
    Optional<NewsManagement> checkDuplicateNews(@Param("newsTitle") String newsTitle,@Param("loginId") String loginId);
}
