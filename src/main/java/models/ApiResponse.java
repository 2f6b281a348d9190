package models;

/** Reply of the page's order server: e = 0 with d set is success, otherwise m says why. */
public class ApiResponse<T> {
    public int e;
    public T d;
    public String m;
}
