/*
 * Fetches the receipt PDF files for one account and transaction day while a task is processing. It
 * first loads the task's existing download records, keeping those already uploaded or matched and
 * deleting those whose name splits into three parts. It then reads every page of the bank's
 * receipt list and builds a file name for each row. A row whose name already has a kept record
 * reuses that record; otherwise the bank is asked for a download address, which is decoded and the
 * file downloaded into the backup folder. The response holds one detail per receipt kept.
 */
package kd.ebg.receipt.banks.qsbc.dc.service;

import com.google.common.collect.Maps;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.receipt.banks.qsbc.dc.service.receipt.HisReceiptListQryImpl;
import kd.ebg.receipt.banks.qsbc.dc.service.receipt.HisReceiptUrlGetImpl;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.MatchStatusEnum;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.DownloadUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptFetchListImpl.class);
    /**
     * Same separator that FileParser splits on, so names built here parse back into account, date,
     * flow number and opposite account.
     */
    private static final String RECEIPTSEPERATOR = "_";

    /**
     * Looked up from the Spring context at the start of every doBiz call, not injected.
     */
    public DownloadListDetailService downloadListDetailService;

    @Override
    public boolean match(BankReceiptHandleRequest request) {
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        if (status != TaskStatus.PROCESSING.getId()) {
            return false;
        }
        return true;
    }


    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        String accNo = request.getAccNo();
        LocalDate transDate = request.getTransDate();
        // The compact date is used both in the backup folder path and inside every file name.
        String transDateStr = transDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        String bankVersionId = request.getBankVersionId();
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate(bankVersionId, accNo, transDateStr);
        List<DownloadListDetail> result = new ArrayList<>(8);
        logger.info("获取电子回单请求信息：\n accNo = " + accNo + " and transDate = " + transDateStr + "\n");
        // The request string "1" is the starting sequence; the list query replaces it while it
        // pages.
        BankReceiptRequest req = BankReceiptRequest.builder()
                .accNo(accNo)
                .transDate(transDate)
                .requestStr("1")
                .build();

        // Keyed by file name so that rows built below can be matched against records already
        // stored.
        Map<String, DownloadListDetail> existDownloadMap = Maps.newHashMapWithExpectedSize(1);
        // Any failure while loading or deleting records is logged and swallowed. Fetching then
        // goes on with whatever map was built, and with an empty map every row is downloaded
        // again.
        try {
            downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
            List<Long> ids = new ArrayList<>(1);
            List<DownloadListDetail> downloadListDetails = downloadListDetailService.selectByRefId(request.getTaskId());
            for (DownloadListDetail detail : downloadListDetails) {
                // A record counts as done if either its upload or its match succeeded.
                if (detail.getUploadFlag() == UploadStatusEnum.UPLOAD_SUCCESS.getId()
                        || detail.getMatchFlag() == MatchStatusEnum.SUCCESS.getId()) {
                    existDownloadMap.put(detail.getFileName(), detail);
                }

                FileParser fileParser = new FileParser();
                fileParser.setFileName(detail.getFileName());
                // Names in the form built below split into four parts, so records whose name
                // splits into exactly three parts are collected and deleted in one call.
                if (fileParser.getFileSplitLength() == 3) {
                    logger.info("重复 id:{} name:{}", detail.getId(), detail.getFileName());
                    ids.add(detail.getId());
                }

            }

            if (!ids.isEmpty()) {
                downloadListDetailService.deleteById(ids);
            }
        } catch (Throwable e) {
            logger.error(e.getMessage(), e);
        }
        // All pages of the list are gathered before any download starts.
        List<Map<String, Object>> queries = new HisReceiptListQryImpl().process(req);

        for (Map<String, Object> query : queries) {

            StringBuilder fileName = new StringBuilder();

            String transferFlowNo = (String) query.get("transferFlowNo");
            String oppositeAccount = (String) query.get("oppositeAccount");
            // Example: account ACC, flow FLOW and opposite account OPP give
            // ACC_<yyyyMMdd>_FLOW_OPP.pdf. A null field is appended as the text "null".
            fileName.append(accNo)
                    .append(RECEIPTSEPERATOR)
                    .append(transDateStr)
                    .append(RECEIPTSEPERATOR)
                    .append(transferFlowNo)
                    .append(RECEIPTSEPERATOR)
                    .append(oppositeAccount)
                    .append(".pdf");
            // The stored record is returned as it is, and nothing is downloaded again.
            if (existDownloadMap.containsKey(fileName.toString())) {
                result.add(existDownloadMap.get(fileName.toString()));
                continue;
            }

            // The whole row map is passed as parameters, so the address request carries that row's
            // fields.
            BankReceiptResponseEB queryResult = new HisReceiptUrlGetImpl().doBiz(BankReceiptRequest.builder()
                    .accNo(accNo)
                    .transDate(transDate)
                    .requestStr("1")
                    .paramsMap(query)
                    .build());
            // A row with no address is skipped without an error and is not counted in the result.
            if (Objects.isNull(queryResult.getData())) {
                continue;
            }
            String encodedUrl = (String) queryResult.getData();
            byte[] urlByte = Base64.getDecoder().decode(encodedUrl);

            String url;
            try {
                // The address arrives as Base64 of GBK bytes. An undecodable charset or an
                // unparsable URL aborts the whole fetch with a ReceiptException, unlike a missing
                // address, which only skips that row.
                url = new String(urlByte, "GBK");
                URL downloadUrl = new URL(url);
                String protocol = downloadUrl.getProtocol();
                logger.info("协议:{}", protocol);
                // The protocol is stored in the running parameters before each download; any
                // protocol other than https is recorded as HTTP.
                if ("https".equalsIgnoreCase(protocol)) {
                    RequestContextUtils.setRunningParam("exchangeProtocol", "HTTPS");
                } else {
                    RequestContextUtils.setRunningParam("exchangeProtocol", "HTTP");
                }
            } catch (UnsupportedEncodingException | MalformedURLException e) {
                logger.error("解析回单下载地址异常", e);
                throw new ReceiptException(e);
            }

            // The name is built partly from bank data, so it must resolve inside the backup
            // folder; a row that fails this is logged and skipped.
            if (!isInsideFolder(bakFilePath, fileName.toString())) {
                logger.error("回单文件名非法:{}", fileName.toString());
                continue;
            }

            DownloadUtils.download(url, fileName.toString(), bakFilePath);
            // The new record sets only its name and its link, and both are the file name.
            DownloadListDetail downloadListDetail = new DownloadListDetail();
            downloadListDetail.setFileName(fileName.toString());
            downloadListDetail.setFileLink(fileName.toString());

            result.add(downloadListDetail);
        }


        logger.info(">>>>>>>>>齐商银行-{}-{}-回单记录数量：{}", accNo, transDate, result.size());

        return BankReceiptHandleResponseEB.success(result);

    }


    /**
     * Example: folder /bak with name ../x.pdf normalizes to /x.pdf, which lies outside the folder,
     * so the result is false. An empty name resolves to the folder itself, which is also false. A
     * null folder means the current directory, and an invalid path gives false.
     */
    private static boolean isInsideFolder(String folder, String name) {
        try {
            Path base = Paths.get(folder == null ? "" : folder).toAbsolutePath().normalize();
            Path target = base.resolve(name).normalize();
            return target.startsWith(base) && !target.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "BankReceiptFetchList";
    }

    @Override
    public String getBizDesc() {
        // Description loaded from localized resources under a fixed key.
        return ResManager.loadKDString("获取回单文件列表。", "BankReceiptFetchListImpl_0", "ebg-receipt-banks-qsbc-dc");
    }

}
