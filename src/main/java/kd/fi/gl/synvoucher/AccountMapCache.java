/*
 * Builds and memoizes a map from source account master ids to target account ids for one pair of
 * organization and account table on a given day. getAccountMap loads enabled mappings of type '0'
 * for the source table. It keeps those whose target tables include the destination table and
 * gathers source master id to target number pairs, adding leaf source accounts that share a number
 * with a non-leaf mapped source. Target numbers are then resolved to the ids of target accounts
 * valid on the date. Each result is stored in the instance's cache and returned as is on later
 * calls with the same key.
 */
package kd.fi.gl.synvoucher;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.fi.bd.util.AccountUtils;
import kd.fi.gl.util.DateUtils;
import kd.fi.gl.util.GLUtil;

public class AccountMapCache {
    /**
     * Keyed by the four ids and the day, concatenated; entries are never removed while this
     * instance lives.
     */
    private final Map<String, Map<Long, Long>> cache = new HashMap<>(4);
    
    public Map<Long, Long> getAccountMap(
        long srcOrgID,
        long srcAcctTableID,
        long destOrgID,
        long destAcctTableID,
        Date useDate) {
        // Only the day is kept, so calls at different times of one day share a cache entry.
        String useDateStr = DateUtils.formatString(useDate, "yyyy-MM-dd");
        String key = "" + srcOrgID + srcAcctTableID + destOrgID + destAcctTableID + useDateStr;
        if (cache.containsKey(key))
            return cache.get(key);
        
        Map<Long, Long> result = new HashMap<>(32);
        // When both tables are the same id, the empty map is cached and returned.
        if (srcAcctTableID != destAcctTableID) {
            QFilter amFilter = BaseDataServiceHelper.getBaseDataFilter("bd_accountmapping",
                srcOrgID);
            QFilter srcFilter = new QFilter("srcacttable", "=", srcAcctTableID);
            QFilter typeFilter = new QFilter("mappingtype", "=", '0');
            DynamicObject[] acMappings = BusinessDataServiceHelper.load(
                "bd_accountmapping",
                "id,goalacttable.id,mappinginfoentry.id,mappinginfoentry.goalact,mappinginfoentry.goalact.id,mappinginfoentry.goalact.number,"
                    + "mappinginfoentry.goalact.accounttable.id,mappinginfoentry.srcact,mappinginfoentry.srcact.id,mappinginfoentry.srcact.masterid,mappinginfoentry.srcact.isleaf",
                new QFilter[] {amFilter,
                    srcFilter, typeFilter,
                    new QFilter("enable", "=", Boolean.TRUE)});
            // Several mappings can match, and all of them feed the same result map.
            for (DynamicObject dyo : acMappings) {
                DynamicObjectCollection destTables =
                    dyo.getDynamicObjectCollection("goalacttable");
                boolean destTableExists = false;
                for (DynamicObject destTable : destTables) {
                    // goalacttable is a collection of referenced tables; fbasedataid_id holds each
                    // referenced table's id.
                    if (destTable.getLong("fbasedataid_id") == destAcctTableID) {
                        destTableExists = true;
                        break;
                    }
                }
                if (destTableExists) {
                    DynamicObjectCollection entries = dyo.getDynamicObjectCollection("mappinginfoentry");
                    Map<Long, String> numMap = new HashMap<>(32);
                    for (DynamicObject entry : entries) {
                        // Entries whose target account lies in another table are skipped, so
                        // numMap holds only numbers that exist in the destination table.
                        if (entry.getLong("goalact.accounttable.id") == destAcctTableID) {
                            numMap.put(entry.getLong("srcact.masterid"), entry.getString("goalact.number"));
                        }
                    }
                    // Collectors.toMap throws IllegalStateException if two non-leaf entries share
                    // a source number.
                    Map<String, DynamicObject>
                        unleafSourceAccountNumberEntryRowMap =
                        entries.stream()
                            .filter(unleafEntry -> !unleafEntry.getBoolean("srcact.isleaf"))
                            .collect(Collectors.toMap(unleafEntry -> unleafEntry.getString("srcact.number"),
                                unleafEntry -> unleafEntry));
                    if (!unleafSourceAccountNumberEntryRowMap.isEmpty()) {
                        List<QFilter> qFilters = new ArrayList<>(10);
                        qFilters.add(new QFilter("number", "in", unleafSourceAccountNumberEntryRowMap.keySet()));
                        // Without a date, only source accounts whose end date equals
                        // GLUtil.getEndDate() are matched.
                        if (Objects.isNull(useDate)) {
                            qFilters.add(new QFilter("enddate", "=", GLUtil.getEndDate()));
                        } else {
                            // The interval is half-open here: an account ending exactly on useDate
                            // is excluded.
                            qFilters.add(new QFilter("startdate", "<=", useDate));
                            qFilters.add(new QFilter("enddate", ">", useDate));
                        }
                        qFilters.add(new QFilter("isleaf", "=", "1"));
                        qFilters.add(new QFilter("enable", "=", "1"));
                        try (DataSet accountDataSet =
                                 AccountUtils.queryAccountDataSet(srcOrgID, srcAcctTableID, "number,masterid", qFilters, null)) {
                            for (Row row : accountDataSet) {
                                // Maps each matching leaf source master id to the target number of
                                // the non-leaf entry with the same number, replacing any direct
                                // entry already stored for that master id.
                                numMap.put(row.getLong("masterid"), unleafSourceAccountNumberEntryRowMap.get(row.getString("number")).getString("goalact.number"));
                            }
                        }
                    }
                    // A null useDate falls back to GLUtil.getEndDate() for the target lookup.
                    Date destDate = Objects.isNull(useDate) ? GLUtil.getEndDate() : useDate;
                    List<QFilter> qFilters = new ArrayList<>(10);
                    qFilters.add(new QFilter("number", "in", numMap.values()));
                    qFilters.add(new QFilter("startdate", "<=", destDate));
                    // Unlike the source query, the end date is inclusive, so a target account
                    // ending on destDate still matches.
                    qFilters.add(new QFilter("enddate", ">=", destDate));
                    qFilters.add(new QFilter("isleaf", "=", "1"));
                    qFilters.add(new QFilter("enable", "=", "1"));
                    Map<String, Long> destAvs = new HashMap<>(16);
                    try (DataSet accountDataSet = AccountUtils.queryAccountDataSet(destOrgID, destAcctTableID, "id,number", qFilters, null)) {
                        for (Row row : accountDataSet) {
                            // If several valid target accounts share a number, the last row read
                            // wins.
                            destAvs.put(row.getString("number"), row.getLong("id"));
                        }
                    }
                    for (Map.Entry<Long, String> me : numMap.entrySet()) {
                        // The value is null when no enabled leaf target account with that number
                        // is valid on destDate. A later mapping overwrites an earlier one for the
                        // same source master id.
                        result.put(me.getKey(), destAvs.get(me.getValue()));
                    }
                }
            }
        }
        // Empty results are cached too, so an absent mapping is not queried again for this key.
        cache.put(key, result);
        return result;
    }
}
