/* Stand-in for the platform's workspace server client: request to open an SQL data connection (the program sets no options). */
package com.ralnoro.svcs.workspace.client.types;

public class CreateDataConnection {
}
