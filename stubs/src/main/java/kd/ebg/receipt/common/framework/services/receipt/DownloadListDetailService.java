/*
 * Stand-in for the host platform's store of download records, held in memory; a Spring bean.
 */
package kd.ebg.receipt.common.framework.services.receipt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

public class DownloadListDetailService {
    private final Map<Long, DownloadListDetail> records = new HashMap<>();
    private long lastId;

    public void save(DownloadListDetail detail) {
        detail.setId(++lastId);
        records.put(detail.getId(), detail);
    }

    public List<DownloadListDetail> selectByRefId(Long refId) {
        return records.values().stream().filter(d -> refId.equals(d.getRefId())).collect(Collectors.toList());
    }

    public void deleteById(List<Long> ids) {
        ids.forEach(records::remove);
    }
}
