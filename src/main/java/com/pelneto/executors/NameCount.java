/*
 * Pairs a name with an integer count, both set once in the constructor and read through two
 * getters.
 */
package com.pelneto.executors;

public class NameCount {
    private String name;
    private int count;

    public NameCount(String name,int count){
        this.name = name;
        this.count = count;
    }

    public String getName(){
        try{
            return name;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public int getCount(){
        return count;
    }
}
