/*
 * Runs the plug-in's jobs against the bank stand-in on a free port, with rows written here, a
 * temporary backup folder and the record store in a Spring context, as the start joins them.
 */
package kd.ebg.receipt.banks.qsbc.dc.service;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpServer;
import kd.ebg.receipt.banks.qsbc.dc.service.receipt.HisReceiptListQryImpl;
import kd.ebg.receipt.banks.qsbc.dc.service.receipt.HisReceiptUrlGetImpl;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import standin.BankFront;

class ReceiptJobsTest {
    static final String ROW4 = "6001,20240105,TF4,4.00,1,D4,01,T1,P1,01,,";
    /**
     * The day every task and query asks for; only rows dated 20240105 fall in it.
     */
    static final LocalDate DAY = LocalDate.of(2024, 1, 5);

    /**
     * JUnit makes this folder once before start and removes it after the class; it holds the
     * written rows and, under bak, the downloaded files.
     */
    @TempDir
    static Path dir;
    static HttpServer bank;

    @BeforeAll
    static void start() throws Exception {
        Path csv = Files.write(dir.resolve("rows.csv"), List.of(Files.readAllLines(Path.of("stubs/receipts.csv")).get(0),
                "6001,20240105,TF1,1.00,1,D1,01,T1,P1,01,O1,",
                "6001,20240105,TF2,2.00,1,D2,01,T1,P1,01,O2,Y",
                "6001,20240105,x/../../y,3.00,1,D3,01,T1,P1,01,O3,",
                ROW4,
                "6001,20240106,TF5,5.00,1,D5,01,T1,P1,01,O5,"));
        // Port 0 lets the system pick a free port, which is read back from the server's address on
        // the next line.
        bank = BankFront.start(csv, 0);
        System.setProperty("bank.address", "http://localhost:" + bank.getAddress().getPort());
        // The stubbed file storage builds each backup folder under this root, so downloads land
        // inside the temporary folder.
        System.setProperty("receipt.bak.root", dir.resolve("bak").toString());
        // SpringContextUtil holds the context statically, so it must be set before any test runs;
        // the fetch test then reads the record store back as a bean from it.
        SpringContextUtil.setApplicationContext(new AnnotationConfigApplicationContext(DownloadListDetailService.class));
    }

    @AfterAll
    static void stop() {
        // Stops at once, with no wait for open exchanges.
        bank.stop(0);
    }

    /**
     * A task for account 6001 on DAY with the given status; task id 7 is also the refId the fetch
     * test gives its stored records.
     */
    static BankReceiptHandleRequest task(Integer status) {
        BankReceiptHandleRequest request = new BankReceiptHandleRequest();
        request.setTaskId(7L);
        request.setAccNo("6001");
        request.setTransDate(DAY);
        request.setBankVersionId("QSBC_DC");
        request.setTaskStatus(status);
        return request;
    }

    static BankReceiptRequest query(String accNo) {
        return BankReceiptRequest.builder().accNo(accNo).transDate(DAY).requestStr("1").build();
    }

    @Test
    void matchesOnlyProcessingTasks() {
        BankReceiptFetchListImpl handler = new BankReceiptFetchListImpl();
        assertFalse(handler.match(null));
        assertFalse(handler.match(task(null)));
        assertFalse(handler.match(task(TaskStatus.PROCESSING.getId() + 1)));
        assertTrue(handler.match(task(TaskStatus.PROCESSING.getId())));
    }

    @Test
    void fetchKeepsStoredDropsBadRowsAndDownloadsTheRest() throws Exception {
        // Two records sit under task 7 before the run: one with a four-part name and upload
        // success, and one with only three parts, which the run is expected to delete from the
        // store.
        DownloadListDetailService store = SpringContextUtil.getBean(DownloadListDetailService.class);
        DownloadListDetail kept = new DownloadListDetail();
        kept.setRefId(7L);
        kept.setFileName("6001_20240105_TF1_O1.pdf");
        kept.setUploadFlag(UploadStatusEnum.UPLOAD_SUCCESS.getId());
        store.save(kept);
        DownloadListDetail threeParts = new DownloadListDetail();
        threeParts.setRefId(7L);
        threeParts.setFileName("6001_20240105_TF1.pdf");
        store.save(threeParts);

        // TF1 is already stored, TF2 has no file, the ../ row gives nothing and TF5 lies on
        // another day, so only TF4 should be fetched.
        List<DownloadListDetail> result = new BankReceiptFetchListImpl().doBiz(task(TaskStatus.PROCESSING.getId())).getData();

        // Only the four-part record is left under refId 7.
        assertEquals(List.of(kept), store.selectByRefId(7L));
        assertEquals(2, result.size());
        // The stored record comes back as the same object, ahead of the new one.
        assertSame(kept, result.get(0));
        // With no opposite account, the name's last part is the text null.
        assertEquals("6001_20240105_TF4_null.pdf", result.get(1).getFileName());
        // The link is the bare name; HostStart joins it to the backup folder.
        assertEquals("6001_20240105_TF4_null.pdf", result.get(1).getFileLink());
        Path folder = dir.resolve("bak/QSBC_DC/6001/20240105");
        assertEquals(ROW4, Files.readString(folder.resolve("6001_20240105_TF4_null.pdf")));
        // Exactly one file lies in the day's folder.
        assertEquals(1, Files.list(folder).count());
    }

    @Test
    void listQueryGathersEveryPageAndThrowsTheBanksError() {
        List<Map<String, Object>> rows = new HisReceiptListQryImpl().process(query("6001"));
        assertEquals(List.of("TF1", "TF2", "x/../../y", "TF4"), rows.stream().map(r -> r.get("transferFlowNo")).collect(Collectors.toList()));
        assertEquals("2.00", rows.get(1).get("amount"));
        assertNull(rows.get(3).get("oppositeAccount"));
        ReceiptException e = assertThrows(ReceiptException.class, () -> new HisReceiptListQryImpl().process(query("")));
        assertTrue(e.getMessage().contains("account is empty"));
    }

    @Test
    void addressQueryGivesEncodedAddressOrNull() {
        List<Map<String, Object>> rows = new HisReceiptListQryImpl().process(query("6001"));
        BankReceiptRequest withFile = query("6001");
        withFile.setParamsMap(rows.get(0));
        String address = (String) new HisReceiptUrlGetImpl().doBiz(withFile).getData();
        assertTrue(new String(Base64.getDecoder().decode(address), Charset.forName("GBK")).startsWith("http://localhost:"));
        BankReceiptRequest noFile = query("6001");
        noFile.setParamsMap(rows.get(1));
        // parse turns the empty fileUrl into null data.
        assertNull(new HisReceiptUrlGetImpl().doBiz(noFile).getData());
    }

    @Test
    void fileNameSplitsBackIntoItsParts() {
        // The parser is expected to split a fetched file's name back into its four parts, read the
        // date part as DAY and keep the last part as the text null.
        FileParser parser = new FileParser();
        parser.setFileName("6001_20240105_TF4_null.pdf");
        assertEquals("6001", parser.getAccNo());
        assertEquals(DAY, parser.getDate());
        assertEquals("TF4", parser.getReceiptNo());
        assertEquals("null", parser.getOppAccNo());
    }
}
