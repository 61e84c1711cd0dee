package kd.fi.bd.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

// Stand-in for the base data module's account query; orderBys is not applied.
public class AccountUtils {
    public static DataSet queryAccountDataSet(long orgId, long accountTableId, String selectFields,
        List<QFilter> filters, String orderBys) {
        List<QFilter> all = new ArrayList<>(filters);
        all.add(BaseDataServiceHelper.getBaseDataFilter("bd_accountview", orgId));
        all.add(new QFilter("accounttable.id", "=", accountTableId));
        DataSet rows = new DataSet();
        for (DynamicObject account : BusinessDataServiceHelper.load("bd_accountview", selectFields,
            all.toArray(new QFilter[0]))) {
            Row row = new Row();
            for (String field : selectFields.split(","))
                row.set(field, account.get(field));
            rows.add(row);
        }
        return rows;
    }
}
