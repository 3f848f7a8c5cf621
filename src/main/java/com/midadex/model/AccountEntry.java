/*
 * Plain holder of one statement row's fields, each set through a setter and read through a getter.
 * id has no getter here, so other code reads the public field. The explicit null initializers
 * match Java's default, so an unset field reads null.
 */
package com.midadex.model;

/**
 * One row of the account fills statement, each value kept as the text the server sent.
 */
public class AccountEntry extends BaseModel {
    public String id = null;
    public String credit = null;
    public String debit = null;
    public String balance = null;
    public String summary = null;
    public String timestamp = null;

    public String getCredit() { return credit; }
    public String getDebit() { return debit; }
    public String getBalance() { return balance; }
    public String getSummary() { return summary; }
    public String getTimestamp() { return timestamp; }

    public void setId(String id) { this.id = id; }
    public void setCredit(String credit) { this.credit = credit; }
    public void setDebit(String debit) { this.debit = debit; }
    public void setBalance(String balance) { this.balance = balance; }
    public void setSummary(String summary) { this.summary = summary; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
}
