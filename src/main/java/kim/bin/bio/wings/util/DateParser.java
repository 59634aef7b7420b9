/*
 * Turns a "day_Mon_yy" string into a day-count number. The tokens are split on "_" and the month
 * is matched by short English names, plus "June", "July" and "Sept". Two-digit years below 80
 * count as 2000s, so "19_May_01" is May 19 2001 and "01_Sep_98" is September 1 1998.
 */
package kim.bin.bio.wings.util;

import java.util.Date;
import java.util.StringTokenizer;

public class DateParser {

  /**
   * default constructor
   */
  private DateParser() {}
  
  public static double parse(String d){
    StringTokenizer cells = new StringTokenizer(d,"_");
    int day = Integer.parseInt(cells.nextToken());
    int month = 0;
    String temp = cells.nextToken();
    if(temp.equalsIgnoreCase("Jan")){
      month = 1;
    }else if(temp.equalsIgnoreCase("Feb")){
      month = 2;
    }else if(temp.equalsIgnoreCase("Mar")){
      month = 3;
    }else if(temp.equalsIgnoreCase("Apr")){
      month = 4;
    }else if(temp.equalsIgnoreCase("May")){
      month = 5;
    }else if(temp.equalsIgnoreCase("Jun")){
      month = 6;
    }else if(temp.equalsIgnoreCase("June")){
      month = 6;
    }else if(temp.equalsIgnoreCase("Jul")){
      month = 7;
    }else if(temp.equalsIgnoreCase("July")){
      month = 7;
    }else if(temp.equalsIgnoreCase("Aug")){
      month = 8;
    }else if(temp.equalsIgnoreCase("Sep")){
      month = 9;
    }else if(temp.equalsIgnoreCase("Sept")){
      month = 9;
    }else if(temp.equalsIgnoreCase("Oct")){
      month = 10;
    }else if(temp.equalsIgnoreCase("Nov")){
      month = 11;
    }else if(temp.equalsIgnoreCase("Dec")){
      month = 12;
    }else{
      // An unknown month only prints an error and leaves month at 0, which becomes -1 below. Date
      // rolls that back into December of the year before.
      System.out.println("ERROR: "+temp);
    }
    int year = Integer.parseInt(cells.nextToken());
    // day count since the epoch, shifted by 25569 days; Date counts months from 0
    return 25569+(new Date((year<80?100+year:year),month-1,day).getTime()/86400000d)-(2d/12d);
  }
  
  public static void main(String[] args){
    System.out.println(DateParser.parse("19_May_01"));
    System.out.println(DateParser.parse("01_Sep_98"));
  }
}
