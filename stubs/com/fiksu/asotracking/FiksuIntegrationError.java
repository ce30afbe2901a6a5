// Stands in for the Fiksu SDK's error for a wrong integration.
package com.fiksu.asotracking;

public class FiksuIntegrationError extends RuntimeException {
}
