/*
 * Turns a run error's status into a pair of title and description strings, wrapped in a small
 * serializable holder.
 */
package com.nornetec.arielle.util;

import com.nornetec.arielle.model.BenchmarkRunError;
import com.nornetec.arielle.model.Status;

import java.io.Serializable;

public class ErrorUtil {
  public static ErrorMessage getErrorMessage(BenchmarkRunError benchmarkRunError){
    String tit, desc;
    // Statuses are compared by identity; a null status, or any status not listed here, falls
    // through to the generic pair.
    if(benchmarkRunError.getStatus() == Status.CANCEL){
      tit = "USER_INTERFERENCE";
      desc = "USER_INTERFERENCE_DESC";
    } else if(benchmarkRunError.getStatus() == Status.ERROR_POWER_SOURCE_CHANGED){
      tit = "POWER_SOURCE_CHANGED";
      desc = "POWER_SOURCE_CHANGED_DESC";
    } else if(benchmarkRunError.getStatus() == Status.ERROR){
      tit = "ERROR";
      desc = "ERROR_DESC";
    } else if(benchmarkRunError.getStatus() == Status.ERROR_BATTERY_CHARGING){
      tit = "BATTERY_CHARGING";
      desc = "BATTERY_CHARGING_DESC";
    } else {
      tit = "GENERIC_ERROR";
      desc = "GENERIC_ERROR_DESC";
    }

    return new ErrorMessage(tit, desc);
  }

  /**
   * Holds the two strings. The no-argument constructor leaves both null, and there are no setters,
   * so the values stay as constructed.
   */
  public static class ErrorMessage implements Serializable{
    private String title;
    private String message;

    public ErrorMessage(){
    }

    public ErrorMessage(String title, String message){
      this.title = title;
      this.message = message;
    }

    public String getTitle(){
      return title;
    }

    public String getMessage(){
      return message;
    }

    @Override
    public String toString(){
      return "ErrorMessage [" + title + ", " + message + "]";
    }

  }
}
