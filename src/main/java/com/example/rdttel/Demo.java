package com.example.rdttel;

public class Demo {
}
