package q4;

/**
 * Called back with a fetched result (PlayoutSchedule.FetchTask gives the schedule).
 */
public interface a_2 {
    void accept(Object result);
}
