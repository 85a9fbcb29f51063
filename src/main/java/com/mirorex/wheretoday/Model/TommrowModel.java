/*
 * Holds a list of CommonModel items behind a getter and setter; the list is stored by reference
 * and is null until setList runs.
 */
package com.mirorex.wheretoday.Model;

import java.util.ArrayList;

public class TommrowModel {

  private ArrayList<CommonModel> list;

  public ArrayList<CommonModel> getList() {
    return list;
  }

  public void setList(ArrayList<CommonModel> list) {
    this.list = list;
  }
}
