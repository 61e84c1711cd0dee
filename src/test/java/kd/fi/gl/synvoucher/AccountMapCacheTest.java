/*
 * Checks AccountMapCache.getAccountMap against a fixture saved once into the in-memory store:
 * accounts in three charts and three schemes created by org 1. The tests expect source ids keyed
 * to target ids, a null value where the target is not valid on the date, nothing from disabled
 * schemes or other target tables, and an empty map when both tables match. A non-leaf entry is
 * expected to map the leaf version of its number valid on the date, ahead of that version's own
 * entry, and one map is expected per day.
 */
package kd.fi.gl.synvoucher;

import static org.junit.Assert.*;

import java.sql.Date;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;

// Source chart: table 10 of org 1; target chart: table 20 of org 2; table 30 is another chart.
public class AccountMapCacheTest {
    private static final Date JUNE = Date.valueOf("2024-06-01");
    private final AccountMapCache cache = new AccountMapCache();

    /**
     * Sets createorg to table/10, so tables 10, 20 and 30 belong to orgs 1, 2 and 3.
     */
    private static DynamicObject account(long id, String number, long table, String from, String to) {
        DynamicObject account = new DynamicObject().set("id", id).set("masterid", id).set("number", number)
            .set("accounttable", new DynamicObject().set("id", table)).set("createorg", table / 10)
            .set("isleaf", true).set("enable", true).set("startdate", Date.valueOf(from))
            .set("enddate", Date.valueOf(to));
        BusinessDataServiceHelper.save("bd_accountview", account);
        return account;
    }

    /**
     * In force from 2000-01-01 to 2999-12-31.
     */
    private static DynamicObject account(long id, String number, long table) {
        return account(id, number, table, "2000-01-01", "2999-12-31");
    }

    // Entries are given as source, target account pairs.
    private static void scheme(boolean enable, long goalTable, DynamicObject... accounts) {
        DynamicObjectCollection tables = new DynamicObjectCollection();
        tables.add(new DynamicObject().set("fbasedataid_id", goalTable));
        DynamicObjectCollection entries = new DynamicObjectCollection();
        // Accounts are read in pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < accounts.length; i += 2)
            entries.add(new DynamicObject().set("srcact", accounts[i]).set("goalact", accounts[i + 1]));
        BusinessDataServiceHelper.save("bd_accountmapping", new DynamicObject().set("createorg", 1)
            .set("srcacttable", 10).set("mappingtype", "0").set("enable", enable)
            .set("goalacttable", tables).set("mappinginfoentry", entries));
    }

    @BeforeClass
    public static void saveFixture() {
        DynamicObject a1 = account(101, "1001", 10);
        DynamicObject t1 = account(201, "6001", 20);
        DynamicObject other = account(301, "6002", 30);
        // 1004 is non-leaf until 2020, then leaf in two versions with master ids 105 and 106.
        account(106, "1004", 10, "2030-01-01", "2999-12-31");
        // Setting isleaf after save still reaches the stored 104, as the store keeps the same
        // object.
        scheme(true, 20, a1, t1, account(102, "1002", 10), account(202, "6002", 20), other, other,
            account(103, "1003", 10), account(203, "6003", 20, "2000-01-01", "2020-01-01"),
            account(104, "1004", 10, "2000-01-01", "2020-01-01").set("isleaf", false), account(204, "6004", 20),
            account(105, "1004", 10, "2020-01-01", "2030-01-01"), t1);
        // Targets table 10, the source table itself.
        scheme(true, 10, other, t1, other, a1);
        scheme(false, 20, other, t1);
    }

    private Map<Long, Long> map(Date date) {
        return cache.getAccountMap(1, 10, 2, 20, date);
    }

    @Test
    public void mapsSourceAccountsOntoTargetChart() {
        assertEquals(Long.valueOf(201), map(JUNE).get(101L));
        assertEquals(Long.valueOf(202), map(JUNE).get(102L));
    }

    @Test
    public void ignoresDisabledSchemesAndOtherTargetTables() {
        assertFalse(map(JUNE).containsKey(301L));
    }

    @Test
    public void nonLeafEntryMapsLeafVersionOfTheDateOverDirectEntry() {
        // On 2024-06-01 the leaf version of 1004 is 105, so the non-leaf entry from 104 to 204
        // wins over 105's own entry to 201.
        assertEquals(Long.valueOf(204), map(JUNE).get(105L));
        assertFalse(map(JUNE).containsKey(106L));
        assertEquals(Long.valueOf(201), map(Date.valueOf("2031-01-01")).get(105L));
        // A null date is expected to pick 106, the version ending 2999-12-31.
        assertEquals(Long.valueOf(204), map(null).get(106L));
    }

    @Test
    public void targetNotValidOnDateGivesNull() {
        // Target 203 ended 2020-01-01.
        assertTrue(map(JUNE).containsKey(103L) && map(JUNE).get(103L) == null);
    }

    @Test
    public void sameTableGivesEmptyMap() {
        assertTrue(cache.getAccountMap(1, 10, 2, 10, JUNE).isEmpty());
    }

    @Test
    public void memoisesPerDay() {
        Map<Long, Long> first = map(JUNE);
        // Date.valueOf gives local midnight, so an hour later is the same day.
        assertSame(first, map(new Date(JUNE.getTime() + 3600000)));
        assertNotSame(first, map(new Date(JUNE.getTime() + 86400000)));
    }
}
