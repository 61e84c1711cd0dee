package kd.bos.algo;

import java.util.ArrayList;

// Stand-in for the platform's query result: rows in memory; closing frees nothing.
public class DataSet extends ArrayList<Row> implements AutoCloseable {
    public void close() {
    }
}
