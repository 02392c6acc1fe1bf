/*
 * Spring Boot integration tests that drive the news service's HTTP endpoints through MockMvc and
 * check results both in the JSON responses and directly through the repository. Every test starts
 * from an empty table because cleanTable runs before each one. saveAll and saveTwo post JSON
 * batches, while record builds entities that are stored straight through the repository to seed
 * existing ids. The expected ids follow NEWS/year/number, continuing from the highest number of
 * the current year. The tests also pin per-login duplicate skipping, login-scoped reads and
 * updates, batch deletion, status updates and Eureka registration.
 */
package com.coder.news_management;

import com.coder.news_management.model.NewsManagement;
import com.coder.news_management.repository.NewsManagementRepository;
import com.netflix.appinfo.ApplicationInfoManager;
import com.netflix.discovery.EurekaClientConfig;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

// Runs on the MariaDB of this machine, in a database of the tests' own.
@SpringBootTest(properties = "DB_NAME=news_management_test")
@AutoConfigureMockMvc
class NewsManagementApplicationTests {

    /**
     * Built once when the class loads; every expected id in these tests is this prefix followed by
     * a number such as 001.
     */
    private static final String YEAR = "NEWS/" + Year.now().getValue() + "/";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private NewsManagementRepository repository;

    @BeforeEach
    void cleanTable() {
        // Clearing first makes numbering start at 001 and keeps the totals checked below, such as
        // 40 and zero, exact; leftovers from an earlier test would shift both.
        repository.deleteAll();
    }

    private ResultActions saveAll(String json) throws Exception {
        return mvc.perform(post("/news_service/saveAll").contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /**
     * Both entries belong to u1, so on an empty table they become number 001 (Alpha) and number
     * 002 (Beta); several tests below rely on those ids.
     */
    private ResultActions saveTwo() throws Exception {
        return saveAll("""
                [{"newsTitle":"Alpha","newsDescription":"first","loginId":"u1"},
                 {"newsTitle":"Beta","newsDescription":"second","loginId":"u1"}]""");
    }

    /**
     * Only id, title and loginId are set, so description, status and createdDate stay null; saving
     * this directly skips the service's numbering entirely.
     */
    private NewsManagement record(String newsId, String title) {
        NewsManagement n = new NewsManagement();
        n.setNewsId(newsId);
        n.setNewsTitle(title);
        n.setLoginId("u1");
        return n;
    }

    @Test
    void saveAllGivesNumberedIdsAndTodaysDate() throws Exception {
        // Ids follow request order, createdDate is today's ISO date, and the duplicate list is
        // empty because neither title clashes.
        saveTwo()
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.savedNews[*].newsId").value(contains(YEAR + "001", YEAR + "002")))
                .andExpect(jsonPath("$.savedNews[0].createdDate").value(LocalDate.now().toString()))
                .andExpect(jsonPath("$.duplicateMessages", hasSize(0)));
        assertThat(repository.findById(YEAR + "002")).get().extracting(NewsManagement::getNewsTitle).isEqualTo("Beta");
    }

    @Test
    void numberingGoesOnFromTheHighestIdOfTheCurrentYear() throws Exception {
        // Seeds number 007 for this year and 050 for last year; the expected 008 shows that last
        // year's higher number is ignored.
        repository.save(record(YEAR + "007", "Old"));
        repository.save(record("NEWS/" + (Year.now().getValue() - 1) + "/050", "Last year"));
        saveAll("[{\"newsTitle\":\"New\",\"loginId\":\"u1\"}]")
                .andExpect(jsonPath("$.savedNews[0].newsId").value(YEAR + "008"));
    }

    @Test
    void numberingGoesOnPastNineHundredNinetyNine() throws Exception {
        // Seeds 999 and 1000: as text "999" sorts above "1000", so expecting 1001 proves the
        // highest number is compared numerically.
        repository.save(record(YEAR + "999", "Nine"));
        repository.save(record(YEAR + "1000", "Thousand"));
        saveAll("[{\"newsTitle\":\"New\",\"loginId\":\"u1\"}]")
                .andExpect(jsonPath("$.savedNews[0].newsId").value(YEAR + "1001"));
        // Confirms the seeded 1000 record was not overwritten by the new save.
        assertThat(repository.findById(YEAR + "1000")).get().extracting(NewsManagement::getNewsTitle).isEqualTo("Thousand");
    }

    @Test
    void concurrentSavesKeepEveryRecord() throws Exception {
        // Two threads wait on the latch so both batches reach the service together once countDown
        // releases them.
        ExecutorService pool = Executors.newFixedThreadPool(2);
        CountDownLatch start = new CountDownLatch(1);
        List<Future<ResultActions>> saves = new ArrayList<>();
        for (String login : List.of("u1", "u2")) {
            // Twenty titles T0 to T19 per login; equal titles under different logins are not
            // duplicates, so all 40 records must end up with distinct ids.
            String batch = IntStream.range(0, 20).mapToObj(i -> "{\"newsTitle\":\"T" + i + "\",\"loginId\":\"" + login + "\"}")
                    .collect(Collectors.joining(",", "[", "]"));
            saves.add(pool.submit(() -> { start.await(); return saveAll(batch); }));
        }
        start.countDown();
        for (Future<ResultActions> save : saves) {
            // get rethrows any exception raised inside a thread, and each response must still be
            // 201.
            save.get().andExpect(status().isCreated());
        }
        pool.shutdown();
        assertThat(repository.count()).isEqualTo(40);
    }

    @Test
    void duplicateTitleOfTheSameLoginIsSkippedWithAMessage() throws Exception {
        saveTwo();
        // After saveTwo, Alpha under u1 is skipped with a message, Alpha under u2 takes 003, and
        // Gamma takes 004, so a skipped entry uses up no number.
        saveAll("""
                [{"newsTitle":"Alpha","loginId":"u1"},
                 {"newsTitle":"Alpha","loginId":"u2"},
                 {"newsTitle":"Gamma","loginId":"u1"}]""")
                .andExpect(jsonPath("$.savedNews[*].newsId").value(contains(YEAR + "003", YEAR + "004")))
                .andExpect(jsonPath("$.savedNews[*].loginId").value(contains("u2", "u1")))
                .andExpect(jsonPath("$.duplicateMessages").value(contains("News already exists with Title: Alpha")));
        // Within a single batch the check ignores case: "delta" is skipped because "Delta" was
        // saved just before it.
        saveAll("""
                [{"newsTitle":"Delta","loginId":"u1"},
                 {"newsTitle":"delta","loginId":"u1"}]""")
                .andExpect(jsonPath("$.savedNews[*].newsTitle").value(contains("Delta")))
                .andExpect(jsonPath("$.duplicateMessages").value(contains("News already exists with Title: delta")));
        // A batch whose only entry is a duplicate still answers 201, carrying just the message.
        saveAll("[{\"newsTitle\":\"Delta\",\"loginId\":\"u1\"}]")
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.duplicateMessages").value(contains("News already exists with Title: Delta")));
    }

    @Test
    void getSingleRecordOfItsOwnLoginOnly() throws Exception {
        saveTwo();
        // The path is id then login, and the slashes inside the id become extra path segments.
        mvc.perform(get("/news_service/single/" + YEAR + "001/u1"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.newsTitle").value("Alpha"));
        // The record exists but belongs to u1, so u2 gets the same 404 text as a missing record.
        mvc.perform(get("/news_service/single/" + YEAR + "001/u2"))
                .andExpect(status().isNotFound())
                .andExpect(content().string("News record does not exist!"));
        mvc.perform(get("/news_service/single/" + YEAR + "099/u1"))
                .andExpect(status().isNotFound());
    }

    @Test
    void getAllListsEveryRecord() throws Exception {
        saveTwo();
        // No login is passed; the test expects both records in insertion order.
        mvc.perform(get("/news_service/getAllNewsByLoginId"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].newsTitle").value(contains("Alpha", "Beta")));
    }

    @Test
    void updateChangesTitleAndDescription() throws Exception {
        saveTwo();
        String body = "{\"newsTitle\":\"Alpha2\",\"newsDescription\":\"changed\"}";
        // The body carries only title and description; id and login come from the path.
        mvc.perform(put("/news_service/update/" + YEAR + "001/u1").contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.newsTitle").value("Alpha2"));
        assertThat(repository.findById(YEAR + "001")).get().extracting(NewsManagement::getNewsDescription).isEqualTo("changed");
        // Another login cannot update the record and gets the not-found text.
        mvc.perform(put("/news_service/update/" + YEAR + "001/u2").contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isNotFound())
                .andExpect(content().string("News record does not exist!"));
    }

    @Test
    void deleteMultipleRemovesTheRecords() throws Exception {
        saveTwo();
        // The body is a JSON array of full ids, and the reply is the plain text true.
        mvc.perform(post("/news_service/delete-multiple").contentType(MediaType.APPLICATION_JSON)
                        .content("[\"" + YEAR + "001\",\"" + YEAR + "002\"]"))
                .andExpect(status().isOk())
                .andExpect(content().string("true"));
        assertThat(repository.count()).isZero();
    }

    @Test
    void updateStatusSetsTheStatus() throws Exception {
        saveTwo();
        // Here the id travels in the body and no login is given.
        mvc.perform(put("/news_service/update-status").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"newsId\":\"" + YEAR + "002\",\"status\":\"PUBLISHED\"}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("PUBLISHED"));
        assertThat(repository.findById(YEAR + "002")).get().extracting(NewsManagement::getStatus).isEqualTo("PUBLISHED");
    }

    /**
     * Eureka client beans from the running context, used only by the last test.
     */
    @Autowired
    private ApplicationInfoManager applicationInfoManager;

    @Autowired
    private EurekaClientConfig eurekaClientConfig;

    @Test
    void registersWithEurekaUnderItsApplicationName() {
        assertThat(eurekaClientConfig.shouldRegisterWithEureka()).isTrue();
        assertThat(applicationInfoManager.getInfo().getAppName()).isEqualTo("NEWS-MANAGEMENT");
    }
}
