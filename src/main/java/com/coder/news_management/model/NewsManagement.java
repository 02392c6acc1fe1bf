/*
 * JPA entity for one news record, keyed by its string id; Lombok generates accessors, equals,
 * hashCode and toString.
 */
package com.coder.news_management.model;

import java.time.LocalDate;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import lombok.Data;

@Data
@Entity
public class NewsManagement {

    @Id
    private String newsId;
    private String newsTitle;
    private String newsDescription;
    private String loginId;
    private String status;
    private LocalDate createdDate;
}
