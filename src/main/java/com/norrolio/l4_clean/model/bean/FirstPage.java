package com.norrolio.l4_clean.model.bean;
public class FirstPage {}
