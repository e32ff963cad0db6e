/*
 * Unchecked exception for rejected input; keyword holds the substring that matched.
 */
package app.exception;

/**
 * 非法输入
 */
public class IllegalInputException extends RuntimeException{

    /** 可能是恶意SQL注入 */
    public String keyword;

    public IllegalInputException(String message, String keyword) {
        super(message);
        this.keyword = keyword;
    }

}
