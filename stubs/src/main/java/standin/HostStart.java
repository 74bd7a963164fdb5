/*
 * Does the host platform's part to start the plug-in: a Spring context holding the record store, a
 * processing task for the account and yyyyMMdd day given as arguments, then match and doBiz.
 * Prints each returned file, where it lies and what FileParser reads from its name.
 */
package standin;

import java.nio.file.Paths;

import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.qsbc.dc.service.BankReceiptFetchListImpl;
import kd.ebg.receipt.banks.qsbc.dc.service.FileParser;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class HostStart {
    public static void main(String[] args) {
        SpringContextUtil.setApplicationContext(new AnnotationConfigApplicationContext(DownloadListDetailService.class));
        BankReceiptHandleRequest request = new BankReceiptHandleRequest();
        request.setTaskId(1L);
        request.setAccNo(args[0]);
        request.setTransDate(LocalDateUtil.parserDate(args[1]));
        request.setBankVersionId("QSBC_DC");
        request.setTaskStatus(TaskStatus.PROCESSING.getId());

        BankReceiptFetchListImpl handler = new BankReceiptFetchListImpl();
        System.out.println(handler.getBizCode() + ": " + handler.getBizDesc());
        if (!handler.match(request)) {
            return;
        }
        String folder = FileStorageUtil.getFileBakPathByAccNoAndDate(request.getBankVersionId(), args[0], args[1]);
        for (DownloadListDetail detail : handler.doBiz(request).getData()) {
            FileParser parser = new FileParser();
            parser.setFileName(detail.getFileName());
            System.out.println(detail.getFileName() + " in " + Paths.get(folder, detail.getFileLink()).toAbsolutePath()
                    + ": account " + parser.getAccNo() + ", date " + parser.getDate() + ", receipt "
                    + parser.getReceiptNo() + ", opposite account " + parser.getOppAccNo());
        }
    }
}
