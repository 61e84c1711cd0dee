/*
 * Fills the in-memory store with a source chart (table 1, org 1), a target chart (table 2, org 2)
 * and one enabled scheme mapping between them, then prints the account map for one date; 1002 has
 * a non-leaf version ending 2024-01-01 and a leaf version starting then.
 */
import java.sql.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.gl.synvoucher.AccountMapCache;

// Saves two charts of accounts and a scheme in the stand-in, prints the map for a yyyy-MM-dd date.
public class AccountMapExample {
    /**
     * Saves an account whose id is also its master id and whose table id is also its creating org;
     * leaf accounts run to 2999-12-31, non-leaf ones end 2024-01-01.
     */
    static DynamicObject account(long id, String number, long table, boolean leaf, int from) {
        DynamicObject account = new DynamicObject().set("id", id).set("masterid", id).set("number", number)
            .set("accounttable", new DynamicObject().set("id", table)).set("createorg", table)
            .set("isleaf", leaf).set("enable", true).set("startdate", Date.valueOf(from + "-01-01"))
            .set("enddate", Date.valueOf(leaf ? "2999-12-31" : "2024-01-01"));
        BusinessDataServiceHelper.save("bd_accountview", account);
        return account;
    }

    public static void main(String[] args) {
        account(13, "1002", 1, true, 2024);
        DynamicObjectCollection tables = new DynamicObjectCollection();
        DynamicObjectCollection entries = new DynamicObjectCollection();
        // The scheme's only target table, given by its id.
        tables.add(new DynamicObject().set("fbasedataid_id", 2));
        entries.add(new DynamicObject().set("srcact", account(11, "1001", 1, true, 2000))
            .set("goalact", account(21, "6001", 2, true, 2000)));
        entries.add(new DynamicObject().set("srcact", account(12, "1002", 1, false, 2000))
            .set("goalact", account(22, "6002", 2, true, 2024)));
        BusinessDataServiceHelper.save("bd_accountmapping", new DynamicObject().set("createorg", 1)
            .set("srcacttable", 1).set("mappingtype", "0").set("enable", true)
            .set("goalacttable", tables).set("mappinginfoentry", entries));
        // Date.valueOf throws IllegalArgumentException unless the argument is yyyy-[m]m-[d]d.
        Date date = Date.valueOf(args.length > 0 ? args[0] : "2024-06-01");
        System.out.println(new AccountMapCache().getAccountMap(1, 1, 2, 2, date));
    }
}
