/* Stand-in for the platform's workspace server: a library that is a local directory; each data set is a CSV file <name>.csv. */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.workspace.client.types.DatasetList;
import com.ralnoro.svcs.workspace.client.types.OpenDatasetType;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalLibrefService implements LibrefServiceInterface {

    static final String EXTENSION = ".csv";

    private final String libref;
    private final Path directory;

    public LocalLibrefService(String libref, Path directory) {
        this.libref = libref;
        this.directory = directory;
    }

    /** Names (without extension) of the CSV files of the directory, sorted; empty if the directory is missing. */
    @Override
    public DatasetList listDatasets() throws GeneralServiceExceptionHolder {
        DatasetList list = new DatasetList();
        if (!Files.isDirectory(directory)) {
            return list;
        }
        List<String> names = new ArrayList<String>();
        try (DirectoryStream<Path> entries = Files.newDirectoryStream(directory)) {
            for (Path entry : entries) {
                String file = entry.getFileName().toString();
                if (Files.isRegularFile(entry) && file.toLowerCase().endsWith(EXTENSION)) {
                    names.add(file.substring(0, file.length() - EXTENSION.length()));
                }
            }
        } catch (IOException e) {
            throw LocalWorkspaceService.failure("list library", libref, e);
        }
        Collections.sort(names);
        list.getDatasetName().addAll(names);
        return list;
    }

    /** Opens <name>.csv (name compared without case); the first CSV line holds the column names. */
    @Override
    public DatasetServiceInterface openDataset(OpenDatasetType request) throws GeneralServiceExceptionHolder {
        String name = request.getDatasetName();
        for (String existing : listDatasets().getDatasetName()) {
            if (existing.equalsIgnoreCase(name)) {
                Path file = directory.resolve(existing + EXTENSION);
                try {
                    return LocalDatasetService.readCsv(file);
                } catch (IOException e) {
                    throw LocalWorkspaceService.failure("read data set", libref + "." + name, e);
                }
            }
        }
        throw new GeneralServiceExceptionHolder("Data set " + libref + "." + name + " does not exist");
    }

    @Override
    public void destroy() throws GeneralServiceExceptionHolder {
        // nothing held open
    }
}
